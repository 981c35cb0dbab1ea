package com.braritro.market.view.feed.reply

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.extend.await
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedGoods
import com.braritro.market.view.feedv8.ArticleModel
import com.braritro.market.util.RxSchedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The newer feed detail's state: the feed (handed in, then its server copy) and what the page
 * shows of it (loading, a failure, the folded or expanded parts, the author's follow).
 */
class FeedDetailV13ViewModel : ViewModel() {

    data class UiState(
        val isLoading: Boolean = false,
        val error: Throwable? = null,
        val isExpanded: Boolean = false,
        val following: Boolean = false,
        val showGoods: Boolean = true,
        /** The large pictures: how many, the furthest page seen (from 1) and the page shown (from 0). */
        val imageCount: Int = 0,
        val imagePosition: Int = 0,
        val imageCur: Int = 0,
        val articles: List<ArticleModel> = emptyList(),
        val goods: Map<String, FeedGoods> = emptyMap()
    ) {
        fun isFollowing() = following

        /** The items of an article feed (empty for the other feeds). */
        fun articleList() = articles

        /** The goods that the feed names, by id (an article's goods cards). */
        fun goodsMap() = goods
    }

    /** The goods header row of a goods feed: its height in pixels once laid out (0 before). */
    data class GoodsState(val count: Int = 0)

    val goodsStates = MutableStateFlow(GoodsState())

    private val feedState = MutableStateFlow<Feed?>(null)
    private val uiStateFlow = MutableStateFlow(UiState())

    /** The feed shown; set it once the page has one. */
    var feed: Feed
        get() = feedState.value ?: throw IllegalStateException("no feed yet")
        set(value) {
            feedState.value = value
            updateUI {
                copy(following = value.userAction?.followAuthor == 1,
                    articles = if (value.isHtmlArticle == 1) ArticleModel.parse(value.messageRawOutput) else emptyList(),
                    goods = (listOfNotNull(value.feedGoods) + value.goodsListItemNew.orEmpty().filterIsInstance<FeedGoods>())
                        .filter { it.id != null }.associateBy { it.id!! })
            }
        }

    val uiState: UiState get() = uiStateFlow.value

    val uiData: StateFlow<UiState> get() = uiStateFlow

    val feedDetail: Feed get() = feed

    /**
     * What the page was opened for: an earlier version of the feed, whether only its top row is
     * redrawn on a change, whether the goods it names show.
     */
    data class Params(val isHistoryVersion: Boolean = false, val partialUpdate: Boolean = false, val showGoods: Boolean = true) {
        fun canPartialUpdate() = partialUpdate
        fun showGoods() = showGoods
    }

    private val params = Params()

    fun getParams() = params

    fun getFeedData(): Feed = feed

    /** Likes the feed, or takes the like back when it was liked; the feed shown follows the answer. */
    fun updateLikeState(wasLiked: Boolean) {
        val feed = feedState.value ?: return
        val request = if (wasLiked) DataManager.getInstance().unlikeFeed(feed.id) else DataManager.getInstance().likeFeed(feed.id)
        viewModelScope.launch {
            try {
                request.compose(RxSchedulers.ioToMain()).await().checkResult()?.let { throw it }
                this@FeedDetailV13ViewModel.feed = feed.withLike(!wasLiked)
            } catch (e: Throwable) {
                updateUI { copy(error = e) }
            }
        }
    }

    /** Votes the product list down (voteType 2) or takes the vote back (0). */
    fun updateDislikeState(voteType: Int) {
        val feed = feedState.value ?: return
        viewModelScope.launch {
            try {
                DataManager.getInstance().voteProductAlbum(feed.id, voteType).compose(RxSchedulers.ioToMain()).await()
                    .checkResult()?.let { throw it }
                this@FeedDetailV13ViewModel.feed = feed.withAlbumVote(voteType)
            } catch (e: Throwable) {
                updateUI { copy(error = e) }
            }
        }
    }

    fun feedFlow(): StateFlow<Feed?> = feedState

    fun uiStateFlow(): StateFlow<UiState> = uiStateFlow

    fun updateUI(change: UiState.() -> UiState) {
        uiStateFlow.value = uiStateFlow.value.change()
    }

    /** Which follow buttons show: the target row's, when the feed is about a product or topic. */
    data class FollowConfig(val isTargetVisible: Boolean)

    fun followConfig() = FollowConfig(feedState.value?.targetRow?.targetType in setOf("product", "topic"))

    /** Opens the page of the feed's target (its product or topic) from the screen in front. */
    fun openTarget() {
        val target = feedState.value?.targetRow ?: return
        com.braritro.market.manager.ActionManagerCompat.openUrl(com.braritro.market.ThemeManager.getCurrentActivity() ?: return, target.url, target.title)
    }

    /** Loads the server copy of the feed; a failure is kept in the UI state. */
    fun load(id: String) {
        updateUI { copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val result = DataManager.getInstance().getFeedDetail(id).compose(RxSchedulers.ioToMain()).await()
                result.checkResult()?.let { throw it }
                feed = result.data ?: throw IllegalStateException("no such feed")
                updateUI { copy(isLoading = false) }
            } catch (e: Throwable) {
                FeedDetailV13ViewModelErrorHandler(this@FeedDetailV13ViewModel).invoke(e)
                updateUI { copy(isLoading = false, error = e) }
            }
        }
    }
}

/** A copy of the feed changed as change says (its JSON, as the app's Gson writes it). */
private fun Feed.edited(change: com.google.gson.JsonObject.() -> Unit): Feed {
    val gson = com.braritro.market.manager.ApiManager.getInstance().gson
    return gson.fromJson(gson.toJsonTree(this).asJsonObject.apply(change), Feed::class.java)
}

private fun Feed.withLike(liked: Boolean) = edited {
    val action = getAsJsonObject("userAction") ?: com.google.gson.JsonObject().also { add("userAction", it) }
    action.addProperty("like", if (liked) 1 else 0)
    addProperty("likeNum", (likeNum + if (liked) 1 else -1).coerceAtLeast(0))
}

private fun Feed.withAlbumVote(voteType: Int) = edited {
    addProperty("productAlbumVoteType", voteType)
    addProperty("buryNum", (buryNum + if (voteType == 2) 1 else -1).coerceAtLeast(0))
}
