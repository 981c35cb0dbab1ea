/*
 * Shows a product's user ratings as a list with a filter panel at the top, building each row in
 * Compose inside holders that are otherwise view-based. Product and chart-period data flow from
 * the shared rating view model into a fragment-scoped detail view model. Filter changes in that
 * detail model's UI state are written back into the node rating request data. Rating data is
 * ignored until the first UI state arrives, and each response reports to the detail model whether
 * any rating exists.
 */
package com.braritro.market.view.product.rating

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.braritro.market.AppTheme
import com.braritro.market.ThemeManager
import com.braritro.market.R
import com.braritro.market.databinding.ItemNodeRatingBinding
import com.braritro.market.databinding.ItemNodeRatingSelectorBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.findViewModelStoreOwner
import com.braritro.market.model.Entity
import com.braritro.market.model.HolderItem
import com.braritro.market.model.NodeRating
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.view.cardlist.divider.CardDividerConfig
import com.braritro.market.view.cardlist.divider.DividerDefaults
import com.braritro.market.view.goodsRanking.ThemedContent
import com.braritro.market.view.node.rating.NodeRatingData
import com.braritro.market.view.node.rating.NodeRatingListFragment
import com.braritro.market.view.node.rating.NodeRatingSelectorViewHolder
import com.braritro.market.view.node.rating.NodeRatingViewHolder
import com.braritro.market.view.node.rating.RatingFilter
import decoration.DividerProvider
import decoration.SpanSizeProvider
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import loadstate.ChartPeriodsWrapper
import recycler.RatingDividerProvider
import recycler.SimpleHolderFactory

class ProductAllUserRatingFragment : NodeRatingListFragment() {

    private val detailViewModelLazy: ProductRatingDetailViewModel by viewModels()
    /**
     * Set true on the first UI state emission and never reset, so rating data that arrives before
     * any filter state is dropped without calling the base class.
     */
    private var isRatingLoaded = false

    /**
     * Resolved lazily on first use, against the owner returned by findViewModelStoreOwner rather
     * than this fragment.
     */
    private val ratingViewModelLazy: Lazy<ProductRatingViewModel> = viewModels(
        ownerProducer = { getViewModelOwner() }
    )

    private fun getViewModelOwner(): ViewModelStoreOwner {
        return findViewModelStoreOwner()
    }

    private fun getRatingViewModelOf(): ProductRatingViewModel = ratingViewModelLazy.value

    private fun getDetailViewModel(): ProductRatingDetailViewModel = detailViewModelLazy

    override fun onRatingDataChanged(data: NodeRatingData) {
        // Both the base update and the page-data report are skipped until a UI state has been
        // collected.
        if (isRatingLoaded) {
            super.onRatingDataChanged(data)
            val 未评分 = !dataList.any { it is NodeRating }
            getDetailViewModel().updatePageData(
                ProductRatingDetailViewModel.PageData(
                    !未评分,
                    ""
                )
            )
            // The detail model has already been told there are no ratings before the empty-list
            // handling runs.
            if (未评分) handleEmptyList()
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super<NodeRatingListFragment>.onActivityCreated(savedInstanceState)
        recyclerView.setBackgroundColor(ThemeManager.getAppTheme().getBackgroundColor())
        // The selector holder gets a single ComposeView per holder; a rebound or recycled holder
        // keeps its existing content instead of calling setContent again.
        adapter.register(
            SimpleHolderFactory.newBuilder(R.layout.item_node_rating_selector)
                .ticker { item ->
                    item is HolderItem && item.entityType == "selector"
                }
                .creator { view ->
                    NodeRatingSelectorViewHolder(view, nodeRatingViewModel)
                }
                .binder { holder, _ ->
                    ((holder as NodeRatingSelectorViewHolder).binding as ItemNodeRatingSelectorBinding).contentLayout.apply {
                        if (this.getChildAt(0) !is ComposeView) {
                            removeAllViews()
                            setPadding(0, 0, 0, 0)
                            addView(
                                ComposeView(holder.itemView.context).apply {
                                    setContent {
                                        SelectorPanelContent()
                                    }
                                }
                            )
                        }
                    }
                }
                .build()
        )
        // Unlike the selector, this binder calls setContent on every bind, so a recycled row shows
        // the new item.
        adapter.register(
            SimpleHolderFactory.newBuilder(R.layout.item_node_rating)
                .ticker { item ->
                    item is NodeRating
                }
                .creator { view ->
                    NodeRatingViewHolder(view, bindingComponent, null)
                }
                .binder { h, item ->
                    ((h as NodeRatingViewHolder).binding as ItemNodeRatingBinding).cardView.apply {
                        // The card's inflated children are replaced only once; later binds find
                        // the ComposeView at index 0 and reuse it.
                        if (this.getChildAt(0) !is ComposeView) {
                            removeAllViews()
                            setPadding(0, 0, 0, 0)
                            addView(ComposeView(h.itemView.context))
                        }
                    }.getChildAt(0).let { it as ComposeView }
                        .setContent { RatingListContent(item) }
                }
                .build()
        )
        val model = getDetailViewModel()
        // Runs in the detail view model's scope, not the view lifecycle, so it can outlive the
        // view until the first non-null product arrives.
        model.viewModelScope.launch {
            getRatingViewModelOf().product.filterNotNull().collectLatest { product ->
                model.updateProduct(product, arguments?.getBoolean("is_owner") ?: false)
                // Only the first product is needed, so stop this coroutine afterwards
                cancel()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Non-success period results are dropped, so the detail model keeps the last
            // successful periods.
            getRatingViewModelOf().chartPeriods
                .filterIsInstance<ChartPeriodsWrapper.Success<RatingChartPeriods>>()
                .collectLatest { result ->
                    model.updatePeriods(result.data)
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses below RESUMED, so filter changes made while paused are applied on
            // resume; collectLatest keeps only the newest state.
            getDetailViewModel().uiStateFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).collectLatest { data ->
                isRatingLoaded = true
                nodeRatingViewModel.ratingData = nodeRatingViewModel.ratingData.copy(
                    commentType = when (data.commentType) {
                        // For example, commentType 1 becomes "1" and 0 becomes "0"; any other
                        // value, such as 2, falls back to RatingFilter.allType.
                        1 -> "1"
                        0 -> "0"
                        else -> RatingFilter.allType
                    },
                    star = if (data.star == 0) null else data.star.toString(),
                    owner = if (getDetailViewModel().isOwnerRating) 1 else 0,
                    ratingType = if (data.onlyDetailRating) 1 else -1,
                )
            }
        }
        dividerDecoration.setDividerProvider(object : DividerProvider {
            override fun getDivider(rawPosition: Int, current: Any?, next: Any?): DividerDefaults {
                // No item draws a divider, whatever the neighbours.
                return DividerDefaults.empty()
            }
        })
        dividerDecoration.setSpanSizeProvider(object : SpanSizeProvider {
            private val margin = CardDividerConfig.of(12.dp, 12.dp)

            override fun getConfig(position: Int, current: Any, default: CardDividerConfig): CardDividerConfig {
                // Position 0 is the selector header, which gets no card margin; every other row
                // gets 12 dp on both configured sides.
                return when (position) {
                    0 -> CardDividerConfig.empty()
                    else -> margin
                }
            }
        })
        spacingDecoration.setRatingDividerProvider(object : RatingDividerProvider {
            // Only the last row, with no next item, gets a spacing of 5; null leaves the others to
            // the default.
            override fun getSpacing(position: Int, previous: Any?, current: Any, next: Any?): Int? =
                if (next == null) 5 else null
        })
        // The selector header is inserted only once at the top of the list
        val first = dataList.firstOrNull()
        // This check is the last step, so returning early skips nothing else when the view is
        // recreated over a list that still holds the header.
        if (first is HolderItem && first.entityType == "selector") {
            return
        }
        dataList.add(0, HolderItem.newBuilder().entityType("selector").build())
    }

    /**
     * Left empty, so whatever the base initData does is skipped here.
     */
    override fun initData() {}

    override fun onRequestResponse(isRefresh: Boolean, data: List<Entity>?): Boolean {
        // The base result is returned unchanged after the UI refresh and page-data update.
        val result = super.onRequestResponse(isRefresh, data)
        refreshUi()
        val hasRating = dataList.any { it is NodeRating }
        getDetailViewModel().updatePageData(
            ProductRatingDetailViewModel.PageData(
                hasRating,
                if (hasRating) "" else "还没有评分哦"
            )
        )
        return result
    }

    @Composable
    private fun RatingListContent(item: Any?) {
        ThemedContent {
            RatingItemContent(item)
        }
    }

    @Composable
    private fun RatingItemContent(item: Any?) {
        // The cast holds because this content is only set from the holder whose ticker accepts
        // NodeRating items.
        NodeRatingNewUI(item as NodeRating)
    }

    @Composable
    private fun DetailPanelContent() {
        ProductRatingItem(getDetailViewModel())
    }

    @Composable
    private fun SelectorPanelContent() {
        // The header panel is wrapped in the theme, then handed the fragment's detail view model.
        ThemedContent {
            DetailPanelContent()
        }
    }

    companion object
}
