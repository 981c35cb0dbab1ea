package com.braritro.market.view.feed.reply

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.braritro.market.R
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.event.FeedReplyDeleteEvent
import com.braritro.market.event.FeedReplyEvent
import com.braritro.market.event.ReplyLikeEvent
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedReply
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.viewholder.FeedReplyViewHolder
import com.braritro.market.widget.ToastUtils
import adapter.EntityItemFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable

/**
 * The replies of a feed in pages, as a page of the feed's screen: the presenter holds the feed,
 * flags come from the screen's Intent. A reply posted to the feed joins the top of the list; a
 * liked reply's row shows the like and a deleted reply leaves the list.
 */
open class FeedReplyListFragmentV8 : EntityListFragment() {

    /** Holds the feed whose replies are listed. */
    class Presenter {
        private var feed: Feed? = null

        fun setFeed(feed: Feed) {
            this.feed = feed
        }

        fun getFeed(): Feed? = feed
    }

    val presenter = Presenter()

    /** The flags that the screen was opened with (bit 1: the replies were asked for). */
    val flags: Int get() = arguments?.getInt("extra_flag", 0) ?: 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_feed_reply)
                .filter { it is FeedReply }
                .holder { FeedReplyViewHolder(it, component, null, null) }
                .build()
        )
        onBindHeader()
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /** Adds what the list shows above the replies. */
    open fun onBindHeader() {
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>>? {
        val id = presenter.getFeed()?.id ?: return null
        val anchor = if (isRefresh) findFirstEntity() else findLastEntity()
        return ApiManager.getInstance().getFeedReplies(id, page, if (isRefresh) anchor?.id else null,
            if (isRefresh) null else anchor?.id)
    }

    override fun onRequestResponse(isRefresh: Boolean, data: List<Entity>?): Boolean = handleLoadResult(isRefresh, data)

    /** Shows a loaded page; answers whether it brought replies. */
    open fun handleLoadResult(isRefresh: Boolean, data: List<Entity>?): Boolean = super.onRequestResponse(isRefresh, data)

    fun refreshData() = reloadData()

    fun scrollToTop() = scrollToTop(false)

    fun findFirstEntityIndex(entityType: String) = dataList.indexOfFirst { it.entityType == entityType }

    /** The empty list's text, and what a tap on it does. */
    fun showEmptyActionView(text: String, action: () -> Unit) {
        setEmptyData(text, 0)
        setEmptyClickListener { action() }
        updateContentUI()
    }

    /** Lets the user write a reply to the feed. */
    open fun handleReplyAction() {
        val feed = presenter.getFeed() ?: return
        showReplyDialog(requireContext(), feed.id ?: return)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedReply(event: FeedReplyEvent) {
        val reply = event.feedReply ?: return
        if (reply.feedId != presenter.getFeed()?.id || findEntity(reply.id) != null) return
        dataList.add(0, reply)
        updateContentUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedReplyLike(event: ReplyLikeEvent) {
        dataList.forEachIndexed { i, it -> if (it is FeedReply && it.id == event.replyId) dataList[i] = event.applyTo(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedReplyDelete(event: FeedReplyDeleteEvent) {
        if (dataList.removeAll { it is FeedReply && it.id == event.feedReply.id }) updateContentUI()
    }

    companion object {
        /** A box to write a reply to the feed; the posted reply is announced by a FeedReplyEvent. */
        fun showReplyDialog(context: Context, feedId: String) {
            val input = EditText(context)
            input.hint = context.getString(R.string.goods_ranking_reply_hint)
            AlertDialog.Builder(context)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.goods_ranking_reply_send) { _, _ ->
                    val text = input.text.toString().trim()
                    if (text.isEmpty()) return@setPositiveButton
                    ApiManager.getInstance().postReply(feedId, text, null)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(object : EmptySubscriber<FeedReply>() {
                            override fun onError(e: Throwable) {
                                ToastUtils.showError(context, e)
                            }

                            override fun onNext(t: FeedReply) {
                                EventBus.getDefault().post(FeedReplyEvent(t))
                            }
                        })
                }
                .show()
        }
    }
}
