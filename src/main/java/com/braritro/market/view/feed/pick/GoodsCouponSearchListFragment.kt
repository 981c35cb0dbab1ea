/*
 * Shows coupon search results for one keyword, sort name and mall, with a clickable sort header
 * kept as the first list item. The getters read the keyword, mall ordinal and sort name from the
 * arguments bundle on every call, so updateSortName rewrites the bundle and reloads from page one.
 * onCreateRequest picks the mall's search call, and onRequestResponse re-adds the header to an
 * empty list and shows an empty hint when only the header remains. A "keyword|sort" key saved with
 * the instance state decides whether a restored fragment must reload.
 */
package com.braritro.market.view.feed.pick

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ApiUrls
import com.braritro.market.view.cardlist.EntityListFragment
import rx.Observable
import com.braritro.market.view.feed.pick.Mall
import goods.ClickableViewHolder
import goods.MallConfig
import com.braritro.market.manager.ApiManager
import com.braritro.market.ThemeManager
import com.braritro.market.view.node.rating.CardDividerDecoration
import com.braritro.market.viewholder.OnItemClickListener
import adapter.EntityItemFactory
import com.braritro.market.databinding.ListItemCouponSearchHeaderBinding

class GoodsCouponSearchListFragment : EntityListFragment() {

    companion object {

        fun createArguments(keywords: String, sortName: String, mall: Mall): Bundle {
            return Bundle().apply {
                putString("keyword", keywords)
                // Stored as an ordinal and read back with Mall.values(), so reordering
                // Mall changes which mall saved arguments name.
                putInt("mall", mall.ordinal)
                putString("sort_name", sortName)
            }
        }

        fun newInstance(keywords: String, sortName: String, mall: Mall): GoodsCouponSearchListFragment {
            val goodsCouponSearchListFragment = GoodsCouponSearchListFragment()
            goodsCouponSearchListFragment.arguments = createArguments(keywords, sortName, mall)
            return goodsCouponSearchListFragment
        }
    }

    /**
     * The header is a single instance, so getInsertIndex can recognise it by equality and keep it
     * out of the base class's insert logic.
     */
    private val headerItem = HolderItem.newBuilder().entityType("search_header").build()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val config = getMallConfig()

        // The map is used in both directions: from a clicked view id to its sort name, and from
        // the current sort name to the option view to highlight. If two configured sort names are
        // equal, hashMapOf keeps only the later entry.
        val map = hashMapOf(
            config.getDefaultSortName() to R.id.defaultName,
            config.getPriceSortName() to R.id.priceSortName,
            config.getSalesSortName() to R.id.salesSortName,
            config.getCommentSortName() to R.id.commentSortName
        )
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.list_item_coupon_search_header)
                .type("search_header")
                .factory {
                    val viewHolder = ClickableViewHolder(it, object : OnItemClickListener() {
                        override fun onItemClick(holder: RecyclerView.ViewHolder?, view: View) {
                            super.onItemClick(holder, view)
                            // A click on a view whose id is not in the map returns here without
                            // changing the sort.
                            updateSortName(map.filterValues { it == view.id }.map { it.key }.firstOrNull() ?: return)
                        }
                    })
                    return@factory viewHolder
                }
                .binder { holder, _: Any? ->

                    val binding = (holder as ClickableViewHolder).binding as ListItemCouponSearchHeaderBinding
                    // The theme is read again on every bind, so rebinding picks up the current
                    // text colour.
                    binding.title.setTextColor(ThemeManager.getTheme().textColor)
                    binding.price.setTextColor(ThemeManager.getTheme().textColor)
                    binding.originalPrice.setTextColor(ThemeManager.getTheme().textColor)
                    binding.desc.setTextColor(ThemeManager.getTheme().textColor)

                    // Highlight the option matching the current sort name
                    val viewId = map.filterKeys { it == getSortName() }.map { it.value }.firstOrNull() ?: return@binder
                    (binding.container.findViewById<TextView>(viewId) as TextView).setTextColor(ThemeManager.getTheme().getHighlightColor())

                }
                .build()
        )
        recyclerView.addItemDecoration(CardDividerDecoration())
        // Reload when the keyword or sort name differs from the saved state
        if (savedInstanceState != null) {
            // For example, a saved key "shoes|price" with current arguments "shoes|sales" clears
            // the list and refreshes from page 1, while an equal key keeps the restored data.
            val id = savedInstanceState.get("F_ID")
            val idNew = "${getKeyword()}|${getSortName()}"
            if (id != idNew) {
                dataList.clear()
                setPage(1)
                refresh(true)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("F_ID", "${getKeyword()}|${getSortName()}")
    }

    fun getMallConfig(): MallConfig = MallConfig.of(getMall())


    override fun getInsertIndex(originData: Any, index: Int, newDataByCardId: Map<String, Any>): Int {
        // The header gets -1 instead of the index the base class would compute.
        if (originData == headerItem) return -1
        return super.getInsertIndex(originData, index, newDataByCardId)
    }

    /**
     * The order matters: the bundle is updated first so the binder highlight and onCreateRequest
     * see the new sort. The header is re-added before notifying so it stays at index 0 while the
     * reload runs.
     */
    fun updateSortName(sortName: String?) {
        requireArguments().putString("sort_name", sortName)
        dataList.clear()
        dataList.add(headerItem)
        entityAdapter.notifyDataSetChanged()
        setPage(1)
        refresh(false)
    }

    /**
     * A stored ordinal outside the current Mall values throws an index exception.
     */
    fun getMall() = Mall.values()[requireArguments().getInt("mall")]

    fun getKeyword() = requireArguments().getString("keyword")

    fun getSortName() = requireArguments().getString("sort_name")


    override fun onRequestResponse(isRefresh: Boolean, data: List<Entity>?): Boolean {
        // The header is added only to an empty list, so it comes before the first page's entries.
        if (dataList.isEmpty()) {
            dataList.add(headerItem)
        }
        val result = super.onRequestResponse(isRefresh, data)

        // The header is a HolderItem and is skipped here, so a list holding only the header still
        // shows the empty hint.
        if (dataList.firstOrNull { it is Entity && it !is HolderItem } == null) {
            setEmptyData(getString(R.string.str_empty_data_hint), 0)
        }

        return result
    }


    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // Every Mall value needs a branch here, because the when is used as an expression.
        return when (getMall()) {
            // The ids of the first and last loaded entities are passed along with the page number.
            Mall.TB -> {
                ApiManager.getInstance()
                    .tbCouponSearch(getKeyword(), getSortName(), page, findFirstEntity()?.entityId, findLastEntity()?.entityId)
            }
            Mall.PDD -> {
                ApiManager.getInstance()
                    .pddCouponSearch(getKeyword(), getSortName(), page, findFirstEntity()?.entityId, findLastEntity()?.entityId)
            }
            // For example, "price|asc" passes "price" and "asc", "price" passes "price" and null,
            // and a null sort name passes "" and null. The constant 1 is always sent.
            Mall.JD -> {
                // The sort name is passed as two parts separated by "|"
                ApiManager.getInstance()
                    .jdCouponSearch(getKeyword(), (getSortName() ?: "").split("|").first(), getSortName()?.split("|")?.drop(1)?.firstOrNull(), 1, page, findFirstEntity()?.entityId, findLastEntity()?.entityId
                    )
            }
        }.compose(ApiUrls.apiCommonToData())
    }
}
