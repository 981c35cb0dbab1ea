package ranking

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.braritro.market.extend.await
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Feed
import com.braritro.market.model.GoodsListItem
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.goodsRanking.CreateRankingItemHelper
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import model.GoodsRankingState

/** The form of a ranking that its editor opens with. */
typealias RankingEditInfo = com.braritro.market.view.goodsRanking.model.RankingUiState

/**
 * A goods ranking for its older page: the ranking's goods in the server's order (by votes), the
 * top list (items: the first topLimit goods, FOLDED_COUNT of them until expanded) and the others
 * (footerItems, recommended below it); topList and subList name them as (ranking id, item id).
 */
class GoodsRankingViewModel : ViewModel() {
    private val state = MutableStateFlow(GoodsRankingState())
    private val goods = MutableStateFlow<List<GoodsRankingItem>>(emptyList())
    private val topIds = MutableStateFlow<List<Pair<String, String>>>(emptyList())
    private val subIds = MutableStateFlow<List<Pair<String, String>>>(emptyList())
    private val error = MutableStateFlow<String?>(null)

    @get:JvmName("stateFlowOf")
    val stateFlow: StateFlow<GoodsRankingState> get() = state

    fun getStateFlow(): StateFlow<GoodsRankingState> = state

    val topList: StateFlow<List<Pair<String, String>>> get() = topIds
    val subList: StateFlow<List<Pair<String, String>>> get() = subIds

    /** The goods of the top list that the page shows. */
    val items = MutableStateFlow<List<GoodsRankingItem>>(emptyList())

    /** The goods below the top list. */
    val footerItems = MutableStateFlow<List<GoodsRankingItem>>(emptyList())

    /** Why the ranking can't be shown (deleted...), once it failed to load. */
    val errorFlow: StateFlow<String?> get() = error

    val feed: Feed? get() = state.value.feed

    fun load(feedId: String?) {
        if (feedId.isNullOrEmpty() || state.value.isLoading) return
        updateState { it.copy(isLoading = true) }
        viewModelScope.launch {
            try {
                val feed = ApiManager.getInstance().fetchFeed(feedId, null, null, null, null)
                    .compose(RxSchedulers.ioToMain()).await() as Feed
                setFeed(feed)
            } catch (e: Throwable) {
                updateState { it.copy(isLoading = false) }
                error.value = e.message ?: e.toString()
            }
        }
    }

    private fun setFeed(feed: Feed) {
        goods.value = feed.goodsListItemNew.orEmpty().mapNotNull {
            when (it) {
                is GoodsListItem -> GoodsRankingItem.fromGoodsListItem(it)
                is Feed -> GoodsRankingItem.fromFeed(it)
                else -> null
            }
        }
        val info = feed.goodsListInfo
        updateState {
            it.copy(feed = feed, isLoading = false, title = feed.messageTitle.orEmpty(),
                subtitle = "${goods.value.size}件好物 · ${info?.voteNum ?: 0}人投票", isEmpty = goods.value.isEmpty())
        }
        split()
    }

    /** Splits the goods into the shown top list, the folded rest of it and the goods below it. */
    private fun split() {
        val feed = feed ?: return
        val topLimit = feed.goodsListInfo?.topLimit?.takeIf { it > 0 } ?: goods.value.size
        val top = goods.value.take(topLimit)
        val shown = if (state.value.isExpanded) top else top.take(FOLDED_COUNT)
        items.value = shown
        footerItems.value = goods.value.drop(topLimit)
        val id = feed.id.orEmpty()
        topIds.value = shown.map { id to it.itemId }
        subIds.value = footerItems.value.map { id to it.itemId }
        val hasMore = shown.size < top.size
        updateState { it.copy(hasMore = hasMore, footer = if (hasMore) "查看更多 (${top.size - shown.size})" else "") }
    }

    /** The goods of an item id, in either list. */
    fun item(itemId: String): GoodsRankingItem? = goods.value.firstOrNull { it.itemId == itemId }

    /** Unfolds the top list. */
    fun showMore() {
        updateState { it.copy(isExpanded = true) }
        split()
    }

    /** Highlights the goods of the item id (the page scrolls to it). */
    fun highlight(itemId: String) = updateState { it.copy(highlightId = itemId) }

    /** The page's button: recommends a goods to the ranking (picked in the goods search). */
    fun onActionButtonClick(activity: Activity) {
        val feed = feed ?: return
        if (!ActionManager.checkLogin(activity)) return
        val detail = ViewModelProvider(activity as androidx.activity.ComponentActivity)[RankingDetailViewModel::class.java]
        detail.feedStateFlow.value = feed
        ActionManagerCompat.pickGoods(activity, "source_goods_ranking") { picked ->
            if (picked != null) CreateRankingItemHelper.createFromGoods(activity, picked, detail)
        }
    }

    fun updateState(update: (GoodsRankingState) -> GoodsRankingState) {
        state.value = update(state.value)
    }

    fun updateUI(update: GoodsRankingState.() -> GoodsRankingState) {
        state.value = state.value.update()
    }

    companion object {
        const val FOLDED_COUNT = 10
    }
}
