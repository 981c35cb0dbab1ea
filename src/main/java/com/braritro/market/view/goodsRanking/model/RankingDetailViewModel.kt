/*
 * Backs a goods-ranking detail screen. It loads one Feed into feedState and derives from it the
 * header state in uiState and the two goods lists, topGoods and moreGoods. Loading, EventBus
 * events, votes and deletions all change the screen the same way: each writes a new Feed into
 * feedState. The collector in init then rebuilds the header, attaches or updates a
 * FeedEventListener and re-splits the lists. initFeed must be called before anything shows, and
 * onCleared undoes the EventBus registration made in init.
 */
package com.braritro.market.view.goodsRanking.model

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.await
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.FunThings
import com.braritro.market.model.GoodsListItem
import com.braritro.market.model.ImageUrl
import com.braritro.market.model.User
import com.braritro.market.network.ClientException
import com.braritro.market.util.ContextUtils
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.util.DateUtils
import com.braritro.market.manager.ActionManager
import com.braritro.market.util.RxSchedulers
import androidx.core.text.HtmlCompat
import com.braritro.market.view.contact.remark.UserRemarkHelper
import com.braritro.market.view.feed.FeedEventListener
import com.braritro.market.view.feed.FeedItemDialog
import com.braritro.market.view.goodsRanking.CreateRankingItemHelper
import com.braritro.market.view.goodsRanking.GoodsRankingDetailActivity
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.manager.DataManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.braritro.market.event.FeedPostEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Keep feedState as the single source of truth: the public flows are all derived from it, so
 * writing a new Feed is how any change reaches the screen.
 */
class RankingDetailViewModel() : ViewModel() {
    private var feedId: String? = null
    /**
     * Created once, for the first feed that arrives. Later feeds are handed to it through
     * updateFeed rather than by building a new listener.
     */
    private var eventListener: FeedEventListener? = null
    val uiState = MutableStateFlow(GoodsRankingHeaderState())
    private val feedState: MutableStateFlow<Feed?> = MutableStateFlow(null)
    val topGoods: MutableStateFlow<List<RankingGoodsItem>> = MutableStateFlow(emptyList())
    val moreGoods: MutableStateFlow<List<RankingGoodsItem>> = MutableStateFlow(emptyList())

    /**
     * Created with no replay, so an event emitted while nothing is collecting is dropped rather
     * than delivered later.
     */
    private val eventFlow = MutableSharedFlow<Any>()
    val events: SharedFlow<Any> get() = eventFlow.asSharedFlow()

    val feed: Feed?
        get() = feedState.value
    /**
     * Ids with a vote request in flight. A repeated tap on the same item is ignored until the
     * request ends.
     */
    private val votingItemIds = mutableSetOf<String>()
    /**
     * Ids with a delete request in flight. An id stays here after a ClientException, so that item
     * can't be deleted again afterwards.
     */
    private val deletingItemIds = mutableSetOf<String>()
    init {
        // 注册事件总线
        EventBus.getDefault().register(this)

        // feed 变化时更新头部信息和商品列表
        viewModelScope.launch {
            // collectLatest gives each new Feed a full rebuild of the header, the listener and the
            // goods lists. A rebuild still running when a newer feed arrives is cancelled.
            feedState.filterNotNull()
                .collectLatest { feed ->
                    updateUI {
                        // A non-empty remark the current user set for the author replaces the
                        // author's own name.
                        val remark = UserRemarkHelper.getRemarkNameByStringUid(feed.uid ?: "")
                        val userName = if (remark.isEmpty()) feed.userName ?: "" else remark
                        // Builds a line such as "<time> · <extraInfo> · 12人投票"; a missing vote
                        // count shows as 0.
                        val info = buildString {
                            append(DateUtils.getTimeDescription(ThemeManager.getContext(), feed.dateline ?: 0L))
                            append(" · ")
                            append(feed.extraInfo)
                            append(" · ")
                            append("${feed.goodsListInfo?.voteNum ?: 0}人投票")
                        }
                        it.copy(
                            isLoaded = true,
                            uid = feed.uid ?: "",
                            tabTitles = hashMapOf(
                                0 to (feed.messageTitle ?: ""),
                                1 to ThemeManager.getContext().getString(R.string.goods_ranking_reply_tab)
                            ),
                            userName = userName,
                            cover = feed.extraPic ?: "",
                            userAvatar = feed.userAvatar,
                            title = feed.messageTitle ?: "",
                            message = feed.message ?: "",
                            info = info,
                            isLiked = feed.userAction?.like == 1,
                            likeNum = feed.likeNum,
                            isCollected = feed.userAction?.collect == 1,
                            favoriteNum = feed.favoriteNum,
                            replyNum = feed.replyNum,
                            shareNum = feed.shareNum + feed.forwardNum,
                            visibleCount = feed.goodsListInfo?.topLimit?.coerceAtLeast(10) ?: 10,
                            isOpenVote = feed.goodsListInfo?.isOpenVote == 1,
                        )
                    }
                    if (eventListener == null) {
                        // The first callback sends updated feeds back through feedState, which
                        // re-enters this collector. The second callback tells the screen, through
                        // events, that the feed was deleted.
                        eventListener = FeedEventListener(feed, { newFeed: Feed ->
                            feedStateFlow.value = newFeed
                        }) {
                            // feed 被删除时通知界面
                            viewModelScope.launch {
                                eventFlow.emit("feed_deleted")
                            }
                            Unit
                        }
                        eventListener?.start()
                    } else {
                        eventListener?.updateFeed(feed)
                    }
                    // Runs after uiState has been updated, because the split reads visibleCount
                    // and isExpanded from it.
                    refreshGoodsLists()
                }
        }

        // 可见数量或展开状态变化时重新拆分列表
        viewModelScope.launch {
            // A StateFlow emits its current value to a new collector. drop(1) skips that first
            // pair, so only real changes to the count or the expanded flag re-split the lists.
            uiState.map { it.visibleCount to it.isExpanded }
                .distinctUntilChanged()
                .drop(1)
                .collectLatest {
                    refreshGoodsLists()
                }
        }
    }

    val feedStateFlow: MutableStateFlow<Feed?> get() = feedState

    /**
     * Loads the feed and publishes it through feedState. Every failure, including a cached value
     * that is not a Feed, goes to onFail instead of being thrown.
     */
    fun initFeed(feedId: String?, onFail: ((e: Throwable) -> Unit) = {}) {
        this.feedId = feedId
        viewModelScope.launch {
            try {
                val cacheKey = GoodsRankingDetailActivity.feedCacheKey
                val cachedFeed = ThemeManager.getCachedValue(cacheKey) as Feed?
                val feed: Feed
                // A feed handed over through the cache is used only when its id matches. The cache
                // entry is cleared, so it serves a single load.
                if (cachedFeed != null && cachedFeed.id == feedId) {
                    feed = cachedFeed
                    ThemeManager.putCachedValue(cacheKey, null)
                } else {
                    val obs = ApiManager.getInstance().fetchFeed(
                        feedId, null, null, null, null
                    ).compose(RxSchedulers.io())
                    val feedOrNull: Entity = obs.await()

                    // A response that is not a Feed is turned into an exception, so it reaches
                    // onFail like a network error.
                    if (feedOrNull is Feed) {
                        feed = feedOrNull
                    } else {
                        throw IllegalAccessException("获取数据失败!!!")
                    }
                }
                feedState.value = feed
            } catch (e: Throwable) {
                onFail(e)
            }
        }
    }

    /**
     * Answers the id given to the last initFeed call, which may be null.
     */
    fun getId() = feedId

    /** Whether the user is logged in (a like or a vote needs it). */
    fun checkLogin(): Boolean = DataManager.getInstance().isLogin

    /** Recommends a goods to the ranking (the header's button). */
    fun startRecommend(context: Context) = addGoods(context)

    /** Invites users to recommend goods (the header's invite row). */
    fun startInvite(context: Context) = inviteUsers(context)

    /** The header's scroll offset in pixels, -1 once it has scrolled away: the title bar fades in over 200dp. */
    fun onHeaderScrolled(offset: Int) {
        val distance = DimensionUtils.dp2px(200f)
        // With distance at 600px, an offset of 300 gives alpha 0.5, an offset of 900 is clamped to
        // 1, and -1 also gives 1.
        updateUI { it.copy(alpha = if (offset < 0) 1f else (offset.toFloat() / distance).coerceIn(0f, 1f)) }
    }

    fun isVoting(itemId: String): Boolean {
        return votingItemIds.contains(itemId)
    }

    val moreGoodsFlow: MutableStateFlow<List<RankingGoodsItem>> get() = moreGoods

    val topGoodsFlow: MutableStateFlow<List<RankingGoodsItem>> get() = topGoods

    val uiStateFlow: MutableStateFlow<GoodsRankingHeaderState> get() = uiState

    /**
     * Reloads the whole feed before marking the selection. The selected id is set at once, while
     * the reload lands later.
     */
    fun selectGoods(goodsId: String) {
        initFeed(feedId)
        updateUI {
            it.copy(selectedGoodsId = goodsId)
        }
    }

    fun addGoods(context: Context) {
        StatisticHelper.getInstance().track("点击推荐添加商品")

        // Only a non-null pick is tracked and turned into a ranking item. This view model is
        // passed on, so the helper can act on it.
        ActionManagerCompat.pickGoods(context, "source_goods_ranking") { goods: FeedGoods? ->
            if (goods != null) {
                StatisticHelper.getInstance().track("添加好物成功")
                CreateRankingItemHelper.createFromGoods(context, goods, this)
            }
        }
    }

    /**
     * Does nothing without an activity or when the login check fails. The chosen users' uids are
     * sent as one comma-separated string.
     */
    fun inviteUsers(context: Context) {
        val activity = ContextUtils.getActivity(context) ?: return
        if (!ActionManager.checkLogin(activity)) {
            return
        }
        StatisticHelper.getInstance().track("goodslist", "邀请推荐")

        ActionManagerCompat.selectUsers(
            activity, 10, context.getString(R.string.invite_more_user_title)
        ) { users: List<User> ->
            if (users.isNotEmpty()) {
                ApiManager.getInstance()
                    .inviteGoodsListUsers(users.joinToString(",") { it.uid }, feedId)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : EmptySubscriber<String>() {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            ToastUtils2.showError(ThemeManager.getContext(), e)
                        }

                        override fun onNext(t: String) {
                            super.onNext(t)
                            StatisticHelper.getInstance().track("goodslist", "邀请推荐成功")
                            ToastUtils2.show(ThemeManager.getContext(), t)
                        }
                    })
            }
        }
    }

    /**
     * Items that already have a feedId are posted feeds, which can only be second-edited. Other
     * items are reopened in the editor as a draft.
     */
    fun editGoodsItem(context: Context, uiData: RankingGoodsItem) {
        // 已添加的商品修改只能二次编辑
        if (uiData.feedId.isNotEmpty()) {
            val feedItem =
                feed?.goodsListItemNew?.firstOrNull { it is Feed && it.id == uiData.feedId } as? Feed

            if (feedItem != null) {
                ContextUtils.getActivity(context)?.let { activity ->
                    when (feedItem.enableModify) {
                        -1 -> ToastUtils2.show(activity, "此动态编辑次数已用尽")
                        1 -> FeedItemDialog.SecondEditActionItem(activity, feedItem.id ?: "").show()
                        else -> if (feedItem.status == -5) {
                            ToastUtils2.show(activity, "此动态正在审核中，暂时不能编辑")
                        }
                    }
                }
            }
            return
        }

        val images = uiData.pics.map { ImageUrl.create(it, it) }
        // The draft rebuilds images from the item's pics, using each url for both fields. It also
        // turns the HTML content into plain text.
        CreateRankingItemHelper.create(
            context,
            GoodsItemDraft(
                id = uiData.id,
                url = uiData.url,
                title = uiData.title,
                feedId = feed?.id ?: "",
                content = HtmlCompat.fromHtml(uiData.content, 0).toString(),
                images = images,
                fromRanking = true,
                isEdit = false,
            ),
            this
        )
    }

    /**
     * Nothing is removed on screen until the server confirms. Then the item is filtered out of the
     * feed, which re-splits the lists.
     */
    fun deleteGoodsItem(uiData: RankingGoodsItem) {
        val feedId = feedId ?: return
        val itemId = uiData.id
        if (deletingItemIds.contains(itemId)) {
            return
        }
        deletingItemIds.add(itemId)

        ApiManager.getInstance().deleteGoods(feedId, itemId).compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<String>() {
                // Only errors other than ClientException release the id, allowing a retry. onError
                // of the base subscriber is not called here.
                override fun onError(t: Throwable) {
                    ToastUtils2.showError(ThemeManager.getContext(), t)
                    if (t !is ClientException) {
                        deletingItemIds.remove(itemId)
                    }
                }

                override fun onNext(msg: String?) {
                    super.onNext(msg)
                    ToastUtils2.show(ThemeManager.getContext(), msg)
                    viewModelScope.launch {
                        // Removes by uiData.itemId, while the request above used uiData.id.
                        removeGoodsItemOnUi(uiData)
                    }
                    deletingItemIds.remove(itemId)
                }
            })
    }

    /**
     * Applies the flip optimistically 300ms after the tap and sends the opposite of the current
     * state. On failure it applies the old state 300ms later, so the net change is zero. Example:
     * voteNum 5, not voted → the UI shows 6 and voted; on error it goes back to 5 and not voted.
     */
    fun voteGoods(itemId: String) {
        if (votingItemIds.contains(itemId)) {
            return
        }
        val feed = feed ?: return
        val goodsItem = feed.goodsListItemNew?.firstOrNull { it.goodsItemId() == itemId } ?: return
        val isVoteBefore = goodsItem.isVoted()
        votingItemIds.add(itemId)
        viewModelScope.launch {
            // 延迟 300ms 再更新 UI
            delay(300)
            updateVotingOnUi(itemId, if (!isVoteBefore) 1 else 0)
        }
        // A vote already cast sends 0 (withdraw); otherwise it sends 1.
        ApiManager.getInstance().voteGoods(feedId, itemId, if (isVoteBefore) 0 else 1)
            .compose(RxSchedulers.ioToMain()).subscribe(object : EmptySubscriber<String>() {
                override fun onError(t: Throwable) {
                    ToastUtils2.showError(ThemeManager.getContext(), t)
                    // 取消中间状态
                    votingItemIds.remove(itemId)
                    viewModelScope.launch {
                        // 延迟 300ms 后恢复投票前的状态
                        delay(300)
                        updateVotingOnUi(itemId, if (isVoteBefore) 1 else 0)
                    }
                }

                override fun onNext(msg: String?) {
                    super.onNext(msg)
                    ToastUtils2.show(ThemeManager.getContext(), msg)
                    // On success the optimistic state stays, and only the guard is released.
                    votingItemIds.remove(itemId)
                }
            })
    }

    /**
     * Returns false when there is no feed, a like request is already pending, or the user is not
     * logged in. The optimistic change is applied only when the request was actually sent.
     * Example: liked=false, likeNum=3 → true and 4 with loading on. On failure it returns to false
     * and 3; on success only loading is cleared.
     */
    fun toggleFavorite(): Boolean {
        val id = feed?.id ?: return false
        val state = uiState.value
        if (state.isLikeLoading) {
            return false
        }
        val isLiked = state.isLiked
        val success = likeFeed(
            id,
            !isLiked,
            0,
            feed?.trace,
            { e: Throwable ->
                // 失败时恢复原状态
                ToastUtils2.showError(ThemeManager.getContext(), e)
                updateUI {
                    it.copy(
                        isLiked = isLiked,
                        isLikeLoading = false,
                        likeNum = it.likeNum + if (isLiked) 1 else -1,
                    )
                }
                // likeFeed ignores the lambdas' Boolean results.
                true
            },
            { _: Any? ->
                updateUI {
                    it.copy(isLikeLoading = false)
                }
                false
            },
        )
        if (success) {
            updateUI {
                it.copy(
                    isLiked = !isLiked,
                    isLikeLoading = true,
                    likeNum = it.likeNum + if (isLiked) -1 else 1,
                )
            }
        }
        return success
    }

    /**
     * Applies an edit to this ranking in place. When topLimit changed it reloads instead, so that
     * visibleCount and the list split come from the server.
     */
    @Subscribe
    fun onModifyGoodsRankingEvent(event: ModifyGoodsRankingEvent) {
        val feed = feed ?: return
        if (!event.matches(feed)) return

        val newFeed = event.apply(feed)
        if (newFeed.goodsListInfo?.topLimit != feed.goodsListInfo?.topLimit) {
            initFeed(feedId)
        } else {
            feedState.value = newFeed
        }
    }

    /**
     * Reloads only when the posted feed is one of this ranking's entries, so unrelated posts cost
     * no request.
     */
    @Subscribe
    fun onFeedPostEvent(event: FeedPostEvent) {
        val feed = feed ?: return
        val postedId = event.feed.id
        val index = feed.goodsListItemNew.indexOfFirst { it is Feed && it.id == postedId }

        // 只有发布的动态在商品列表中时才重新加载
        if (index >= 0) {
            initFeed(feedId)
        }
    }

    /**
     * Sends the like (or its withdrawal) of the feed; answers false when the user is not logged in,
     * so nothing was sent. onError gets a failure, onSuccess the answer.
     */
    private fun likeFeed(
        id: String,
        like: Boolean,
        @Suppress("UNUSED_PARAMETER") type: Int,
        @Suppress("UNUSED_PARAMETER") trace: String?,
        onError: (Throwable) -> Boolean,
        onSuccess: (Any?) -> Boolean,
    ): Boolean {
        // Returns false before any request is made when the user is not logged in, which lets the
        // caller skip its optimistic update.
        if (!DataManager.getInstance().isLogin) return false
        val request = if (like) DataManager.getInstance().likeFeed(id) else DataManager.getInstance().unlikeFeed(id)
        // checkResult yields an error or null. Throwing the error routes a failed response to
        // onError instead of onNext.
        request.map { it.checkResult()?.let { e -> throw e }; it.data }
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<Any?>() {
                override fun onError(e: Throwable) {
                    onError.invoke(e)
                }

                override fun onNext(t: Any?) {
                    onSuccess(t)
                }
            })
        // True means the request was started, not that it succeeded.
        return true
    }

    /**
     * Balances the register call in init and stops the listener, so neither outlives the view
     * model.
     */
    override fun onCleared() {
        super.onCleared()

        EventBus.getDefault().unregister(this)

        eventListener?.release()
        eventListener = null
    }

    private fun removeGoodsItemOnUi(uiData: RankingGoodsItem) {
        val feed = feed ?: return
        val itemId = uiData.itemId
        val newList = feed.goodsListItemNew.filter { it.goodsItemId() != itemId }
        // The builder gives a new Feed, so feedState emits it and the collector rebuilds the
        // header and lists.
        feedState.value = Feed.newBuilder(feed).goodsListItemNew(newList).build()
    }

    /**
     * isVote 1 adds a vote and anything else removes one, both for the matching entry and for the
     * header total. Counts are clamped at 0. A Feed entry keeps its vote data in goodsListInfo,
     * which is rebuilt along with it.
     */
    private fun updateVotingOnUi(itemId: String, isVote: Int) {
        val feed = feed ?: return
        val newList: List<Entity> = feed.goodsListItemNew.map { entity ->
            if (entity.goodsItemId() != itemId) {
                entity
            } else {
                when (entity) {
                    is GoodsListItem -> {
                        val voteNum = if (isVote == 1) entity.voteNum + 1 else entity.voteNum - 1
                        GoodsListItem.newBuilder(entity).voteNum(voteNum.coerceAtLeast(0))
                            .isVote(isVote).build()
                    }

                    is Feed -> {
                        val goodsListInfo: FunThings = entity.goodsListInfo!!
                        val voteNum =
                            if (isVote == 1) goodsListInfo.voteNum + 1 else goodsListInfo.voteNum - 1
                        Feed.newBuilder(entity).goodsListInfo(
                            FunThings.newBuilder(goodsListInfo).voteNum(voteNum.coerceAtLeast(0))
                                .isVote(isVote).build()
                        ).build()
                    }

                    else -> entity
                }
            }
        }
        // The header's count of votes follows the vote at once.
        val info = feed.goodsListInfo
        val builder = Feed.newBuilder(feed).goodsListItemNew(newList)
        if (info != null) {
            val voteNum = info.voteNum + if (isVote == 1) 1 else -1
            builder.goodsListInfo(FunThings.newBuilder(info).voteNum(voteNum.coerceAtLeast(0)).build())
        }
        feedState.value = builder.build()
    }

    /**
     * Reads the vote flag from whichever of the two entry kinds this is; any other entity counts
     * as not voted.
     */
    private fun Entity.isVoted(): Boolean {
        return when (this) {
            is GoodsListItem -> isVote == 1
            is Feed -> goodsListInfo?.isVote == 1
            else -> false
        }
    }

    /**
     * GoodsListItem entries use their own id and Feed entries use goodsListInfo.itemId. All other
     * cases give an empty string.
     */
    private fun Entity.goodsItemId(): String {
        return when (this) {
            is GoodsListItem -> id ?: ""
            is Feed -> goodsListInfo?.itemId ?: ""
            else -> ""
        }
    }

    /**
     * Converts entries to RankingGoodsItem and drops other entity kinds. Example: visibleCount 10
     * with 25 goods → top 10, more 15, no expand button. visibleCount 20, expanded, 25 goods → top
     * 20, more 5. When the count is within visibleCount, everything goes into top.
     */
    private fun refreshGoodsLists() {
        val feed = feed ?: return
        val allGoods = feed.goodsListItemNew.mapNotNull { goods ->
            when (goods) {
                is GoodsListItem -> RankingGoodsItem.from(goods)
                is Feed -> RankingGoodsItem.fromFeed(goods)
                else -> null
            }
        }
        val uiState = uiState.value

        if (allGoods.size > uiState.visibleCount) {
            // 如果总数大于可见数目，则需要分成两组
            val topCount = if (uiState.isExpanded) uiState.visibleCount else 10
            topGoods.value = allGoods.take(topCount)
            moreGoods.value = allGoods.subList(uiState.visibleCount, allGoods.size)
            updateUI {
                // The expand button shows only when the limit is above the default of 10 and the
                // list is not already expanded.
                it.copy(showExpand = uiState.visibleCount != 10 && !it.isExpanded)
            }
            return
        }
        topGoods.value = allGoods
        moreGoods.value = emptyList()
        updateUI {
            it.copy(showExpand = false)
        }
    }

    /**
     * Applies a pure transform to the current header state and writes it back only when the result
     * differs.
     */
    fun updateUI(update: (GoodsRankingHeaderState) -> GoodsRankingHeaderState) {
        val current = uiState.value
        val next = update(current)
        if (current != next) {
            uiState.value = next
        }
    }

    companion object
}
