/*
 * Shows a search landing list that puts a hot-words row from local search history and a
 * server-fetched HOT_WORDS card above paged coupon search results. Items of type DataItem 1 render
 * with HotWordsHolder. That holder shares the hotWords list, pageIndex and editMode with this
 * fragment. HolderItem cards of type HOT_WORDS render with SearchHistoryHolder. reloadHotWords
 * refills hotWords from SearchHistory and then adds, removes or redraws the type-1 row.
 * onCreateRequest loads coupon pages and, while no HOT_WORDS card is in dataList, zips one in
 * front of the page.
 */
package com.braritro.market.view.goods

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.model.DataItem
import com.braritro.market.model.Entity
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ApiUrls
import com.braritro.market.view.cardlist.EntityListFragment
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic
import rx.Observable
import com.braritro.market.manager.ApiManager
import searchhistory.SearchHistory
import searchhistory.SearchHistoryHolder
import viewholder.HotWordsHolder
import com.braritro.market.viewholder.OnItemClickListener
import adapter.EntityItemFactory

class GoodsSearchMainListFragment : EntityListFragment() {
    private val hotWords = ArrayList<String>()
    private val pageIndex = AtomicInteger(1)
    private val editMode = AtomicBoolean(false)
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setEmptyData("", 0)
        setRefreshEnable(false)
        setLoadMoreEnable(false)
        // The holder gets the same list and atomic objects, so changes made by reloadHotWords show
        // up on its next bind. Tapping a word searches only when the host is a
        // GoodsSearchActivity. With any other host the safe cast yields null and nothing happens.
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_hot_search_word_layout)
                .filter { item: Any? -> item is DataItem && item.getItemType() == 1 }
                .holder { itemView: View ->
                    HotWordsHolder(
                        itemView,
                        hotWords,
                        pageIndex,
                        editMode,
                        object : OnItemClickListener() {
                            override fun onItemClick(holder: RecyclerView.ViewHolder, view: View) {
                                when (view.id) {
                                    R.id.deleteHotWordText -> {
                                        // After clearing, hotWords is refilled from
                                        // SearchHistory.getHotWords(). If that returns nothing,
                                        // the row is removed.
                                        SearchHistory.clear()
                                        reloadHotWords()
                                    }
                                    R.id.editHotWordText -> {
                                        // Flipping the flag alone does not redraw anything. The
                                        // reload calls notifyItemChanged so the holder rebinds in
                                        // the new mode, but only while hotWords is non-empty.
                                        editMode.set(!editMode.get())
                                        reloadHotWords()
                                    }
                                }
                            }

                            override fun onItemLongClick(
                                holder: RecyclerView.ViewHolder,
                                view: View
                            ): Boolean {
                                if (view.id == R.id.headerSubTitleText) {
                                    SearchHistory.clear()
                                    reloadHotWords()
                                }
                                // Whether the long click counts as consumed is left to the base
                                // listener. Clearing the history does not change that result.
                                return super.onItemLongClick(holder, view)
                            }
                        },
                        { (requireActivity() as? GoodsSearchActivity)?.performSearch(it) }
                    )
                }
                .build()
        )
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_history_search_word_layout)
                .filter { item: Any? -> item is HolderItem && item.entityType == "HOT_WORDS" }
                .holder { itemView: View ->
                    SearchHistoryHolder(itemView, entityAdapter, null)
                }
                .build()
        )
        reloadHotWords()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The list is cleared and refilled in place instead of replaced, because HotWordsHolder holds
     * this same list object.
     */
    fun reloadHotWords() {
        hotWords.clear()
        hotWords.addAll(SearchHistory.getHotWords())
        refreshHotWordsItem()
    }

    // A DataItem of type 1 is the hot words row; it is shown only while there are hot words
    private fun refreshHotWordsItem() {
        if (hotWords.isEmpty()) {
            // Only the first matching row is removed. dataList is changed without a direct adapter
            // notification, so updateContentUI below is left to bring the view up to date.
            val index: Int = dataList.indexOfFirst { it is DataItem && it.getItemType() == 1 }
            if (index != -1) dataList.removeAt(index)
        } else {
            val index: Int = dataList.indexOfFirst { it is DataItem && it.getItemType() == 1 }
            // A new row is appended at the end. For example, [card, coupon A] becomes [card,
            // coupon A, DataItem(1)].
            if (index == -1) dataList.add(DataItem(1))
            else entityAdapter.notifyItemChanged(index)
        }
        updateContentUI()
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // This is null before the first response and whenever no card is in dataList. In that case
        // the hot-word card is requested again.
        val hotWordCard = dataList.firstOrNull { it is HolderItem && it.entityType == "HOT_WORDS" }
        // The page number and the id of the last loaded entity are both sent. The id is null when
        // the list is empty.
        var mainItemObservable: Observable<List<Entity>> = ApiManager.getInstance()
            .searchCoupons("V11_COUPON_SEARCH", "", "", page, null,
                findLastEntity()?.entityId, null)
            .compose(ApiUrls.scheduler())
        if (hotWordCard == null) {
            val hotWordCardListObservable: Observable<List<Entity>> = ApiManager.getInstance()
                .hotWordList
                .map(ApiUrls.mapper<String>())
                .map {
                    listOf(HolderItem.newBuilder().entityType("HOT_WORDS").string(it).build())
                }
            // zipWith waits for both sources and puts the card first. For example, [card] + [c1,
            // c2] gives [card, c1, c2]. An error in either source fails the whole request.
            mainItemObservable = hotWordCardListObservable.zipWith(mainItemObservable) { a, b -> a + b }
        }
        return mainItemObservable
    }

    companion object {
        @JvmStatic
        fun newInstance(): GoodsSearchMainListFragment {
            return GoodsSearchMainListFragment()
        }
    }
}
