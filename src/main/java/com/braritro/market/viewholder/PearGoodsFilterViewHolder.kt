/*
 * Shows a 48dp list row with two filters, platform and sort order, drawn with Compose from the
 * state held in SuperSearchViewModel. Binding draws the row and passes the compose view and card
 * to EntityListFixTopHelper. While the row is composed it listens for property changes on the view
 * model and rebuilds its filter list when either of two watched ids fires. Tapping a filter opens
 * a full-page Compose overlay on the host fragment's root FrameLayout, and a chosen value goes
 * back through updateGoodsPlatform or updateGoodsSortType.
 */
package com.braritro.market.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.view.children
import androidx.databinding.DataBindingComponent
import androidx.databinding.Observable
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.extend.removeFromParent
import com.braritro.market.util.DensityUtils
import com.braritro.market.view.cardlist.EntityListFixTopHelper
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.search.SuperSearchViewModel
import com.braritro.market.view.search.view.FilterData
import com.braritro.market.view.search.view.FilterDataItem
import com.braritro.market.view.search.view.FullPageFilterDetailView
import com.braritro.market.view.search.view.TopRowFilterView
import com.braritro.market.viewholder.compose.BindingComposeViewHolder

class PearGoodsFilterViewHolder(
    view: View,
    bindingComponent: DataBindingComponent,
    val viewModel: SuperSearchViewModel,
    private val entityListFixTopHelper: EntityListFixTopHelper
) : BindingComposeViewHolder(view, bindingComponent) {

    init {
        // 卡片高度固定为 48dp
        val coolapkCardView = binding.coolapkCardView
        // The cast assumes the card's parent gives it MarginLayoutParams; any other params type
        // throws ClassCastException when the holder is built.
        val mlp = coolapkCardView.layoutParams as ViewGroup.MarginLayoutParams
        mlp.height = DensityUtils.dp2px(context, 48F)
        // Assigning layoutParams again, not only changing the height field, is what makes the view
        // request a new layout.
        coolapkCardView.layoutParams = mlp
    }

    override fun bindData(`object`: Any?) {
        // A null item throws IllegalArgumentException here instead of binding an empty row.
        val entity = requireNotNull(`object`)
        bindToCompose(binding.composeView, entity)
        entityListFixTopHelper.bindFixTopView(binding.composeView, binding.coolapkCardView, entity)
    }

    /**
     * The entity is ignored: the content comes entirely from the view model, so every bound item
     * shows the same filter state.
     */
    override fun bindToCompose(composeView: ComposeView, `object`: Any?) {
        composeView.setContent {
            PearGoodsContent(this@PearGoodsFilterViewHolder)
        }
    }

    /** 根据当前 ViewModel 状态构造筛选列表 */
    private fun buildFilterList(): List<FilterData> {
        val result = mutableListOf<FilterData>()
        // 第一个参数类型 - 三个电商平台
        val firstArray = listOf(
            FilterDataItem("京东", "jd"),
            FilterDataItem("淘宝", "taobao"),
            FilterDataItem("拼多多", "pdd"),
        )
        // The defaults for platform and sort are passed to FilterData separately from the current
        // selection.
        val firstDefaultValue = "jd"

        // 第二个参数 - 排序方式
        val secondArray = listOf(
            FilterDataItem("销量", "0"),
            FilterDataItem("综合", "1"),
            FilterDataItem("价格升序", "3"),
            FilterDataItem("价格降序", "2"),
        )

        // Titles are found by matching values. A goodsPlatform of "taobao" shows the second item's
        // title, while a value matching no item shows an empty title but is still passed as the
        // selection.
        val typeText = firstArray.firstOrNull { it.value == viewModel.goodsPlatform }
        val showTypeText = typeText?.title ?: ""

        val orderText = secondArray.firstOrNull { it.value == viewModel.goodsSortType }
        val showOrderText = orderText?.title ?: ""

        // The order of the two adds sets the indices that onFilterValueChanged dispatches on: 0 is
        // platform and 1 is sort.
        result.add(FilterData(showTypeText, firstArray, viewModel.goodsPlatform, firstDefaultValue))
        result.add(FilterData(showOrderText, secondArray, viewModel.goodsSortType, "0"))

        return result
    }

    /**
     * 在宿主 Fragment 的根布局上显示全屏筛选视图，
     * 已存在相同 id 的 ComposeView 时复用它。
     */
    private fun showFullPageFilterView(dataList: List<FilterData>, currentIndex: Int) {
        // Each safe cast returns without doing anything if the host is not an EntityListFragment
        // with a FrameLayout root, so the tap has no effect.
        val component = bindingComponent as? FragmentBindingComponent ?: return
        val fragment = component.container as? EntityListFragment ?: return
        val rootView = fragment.view as? FrameLayout ?: return
        // The search by id means repeated taps reuse one overlay instead of stacking new ones, and
        // setContent replaces whatever it showed before.
        var fullPageView = rootView.children
            .filterIsInstance<ComposeView>()
            .firstOrNull { it.id == R.id.full_page_filter_view }
        if (fullPageView == null) {
            fullPageView = ComposeView(rootView.context).apply {
                id = R.id.full_page_filter_view
                // The filter view covers the whole root FrameLayout.
                rootView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        fullPageView.setContent {
            FullPageFilterContent(dataList, currentIndex, this, fullPageView)
        }
    }

    companion object {
        val classHash = javaClass.hashCode()

        @Composable
        private fun PearGoodsContent(viewHolder: PearGoodsFilterViewHolder) {
            // remember builds the list once when the row enters composition; after that it changes
            // only through the callback below.
            val filterList = remember { mutableStateOf(viewHolder.buildFilterList()) }

            // Keying on Unit registers the callback once per composition, and dispose removes it
            // so the view model stops calling into a composition that has left.
            DisposableEffect(Unit) {
                // 监听筛选字段变化，利用 OnPropertyChangedCallback 机制
                val callback = object : Observable.OnPropertyChangedCallback() {
                    override fun onPropertyChanged(observable: Observable?, i: Int) {
                        // Only property ids 150 and 147 cause a rebuild; all other notifications
                        // are ignored.
                        if (i == 150 || i == 147) {
                            filterList.value = viewHolder.buildFilterList()
                        }
                    }
                }
                viewHolder.viewModel.addOnPropertyChangedCallback(callback)
                val onDispose = object : DisposableEffectResult {
                    override fun dispose() {
                        viewHolder.viewModel.removeOnPropertyChangedCallback(callback)
                    }
                }
                onDispose
            }

            ThemeLocals.ProvideTheme(content = {
                FilterContent(viewHolder, filterList)
            })
        }

        @Composable
        private fun FilterContent(
            viewHolder: PearGoodsFilterViewHolder,
            filterList: MutableState<List<FilterData>>
        ) {
            TopRowFilterView(
                modifier = Modifier
                    .padding(bottom = 8.dp),
                dataList = filterList.value,
                onClick = remember(viewHolder) {
                    { index: Int ->
                        viewHolder.showFullPageFilterView(
                            filterList.value,
                            index
                        )
                    }
                }
            )
        }

        @Composable
        private fun FullPageFilterContent(filterList: List<FilterData>, currentIndex: Int, viewHolder: PearGoodsFilterViewHolder, composeView: View) {
            ThemeLocals.ProvideTheme(content = {
                FullPageFilterList(filterList, currentIndex, viewHolder, composeView)
            })
        }

        @Composable
        private fun FullPageFilterList(filterList: List<FilterData>, currentIndex: Int, viewHolder: PearGoodsFilterViewHolder, composeView: View) {
            FullPageFilterDetailView(
                dataList = filterList,
                selectedIndex = currentIndex,
                requestDismiss = { closeFullPageFilterView(composeView) },
                onResult = remember(viewHolder) {
                    { index: Int, newValue: String ->
                        onFilterValueChanged(viewHolder, index, newValue)
                    }
                }
            )
        }

        private fun closeFullPageFilterView(composeView: View) {
            composeView.removeFromParent()
        }

        private fun onFilterValueChanged(viewHolder: PearGoodsFilterViewHolder, index: Int, newValue: String) {
            // Indices other than 0 and 1 are ignored.
            when (index) {
                0 -> viewHolder.viewModel.updateGoodsPlatform(newValue)
                1 -> viewHolder.viewModel.updateGoodsSortType(newValue)
            }
        }
    }
}
