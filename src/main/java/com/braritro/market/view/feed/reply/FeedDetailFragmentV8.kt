package com.braritro.market.view.feed.reply

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedReply
import com.braritro.market.view.feed.dialog.feed.FeedSubAdminSheetGroupFactory
import com.braritro.market.view.feed.dialog.reply.ReplyUserSheetGroupFactory
import com.braritro.market.viewholder.FeedReplyViewHolder
import com.braritro.market.viewholder.FeedViewHolder
import adapter.EntityItemFactory
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import rx.Observable
import sheet.SheetDialog

/**
 * The newer feed detail: the feed on top (the one handed in at once, then its server copy) and
 * its replies below, in pages. The feed's state is kept by FeedDetailV13ViewModel.
 */
open class FeedDetailFragmentV8 : FeedReplyListFragmentV8() {

    companion object {
        const val EXTRA_FEED = "extra_feed"
        const val EXTRA_FEED_ID = "extra_feed_id"
        const val EXTRA_FLAG = "extra_flag"

        fun createArguments(feed: Feed, flag: Int): Bundle = Bundle().apply {
            putParcelable(EXTRA_FEED, feed)
            putString(EXTRA_FEED_ID, feed.id)
            putInt(EXTRA_FLAG, flag)
        }

        fun newArguments(feed: Feed, flag: Int): Bundle = createArguments(feed, flag)

        fun newInstance(feed: Feed?, feedId: String?, flag: Int): FeedDetailFragmentV8 = FeedDetailFragmentV8().apply {
            arguments = if (feed != null) createArguments(feed, flag) else Bundle().apply {
                putString(EXTRA_FEED_ID, feedId)
                putInt(EXTRA_FLAG, flag)
            }
        }
    }

    val viewModel: FeedDetailV13ViewModel by viewModels()

    val feed: Feed get() = viewModel.feed

    /** What the list shows now: the feed and the replies loaded so far. */
    val items: List<Entity> get() = dataList

    private val feedId: String? get() = viewModel.feedFlow().value?.id ?: arguments?.getString(EXTRA_FEED_ID)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_feed_base)
                .filter { it is Feed }
                .holder { FeedViewHolder(it, component, null) }
                .build()
        )
        // A long press on a reply opens its sheet menu.
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_feed_reply)
                .filter { it is FeedReply }
                .holder {
                    object : FeedReplyViewHolder(it, component, null, null) {
                        override fun onLongClick(view: View): Boolean {
                            showReplySheet(data ?: return false)
                            return true
                        }
                    }
                }
                .build(), 0
        )
        setHasOptionsMenu(ApiManager.getInstance().loginSession.let { it.isAdmin || it.isSubAdmin })
        val handed: Feed? = arguments?.getParcelable(EXTRA_FEED)
        if (viewModel.feedFlow().value == null && handed != null) viewModel.feed = handed
        viewModel.feedFlow().filterNotNull().onEach { showFeed(it) }.launchIn(lifecycleScope)
        if (savedInstanceState == null) feedId?.let { viewModel.load(it) }
    }

    fun showReplySheet(reply: FeedReply): SheetDialog {
        val activity = requireActivity()
        return SheetDialog(activity, listOf(ReplyUserSheetGroupFactory(reply, activity).createSheetGroup())).show()
    }

    /** The moderators' sheet of the feed. */
    fun showAdminSheet(): SheetDialog? {
        val feed = viewModel.feedFlow().value ?: return null
        val activity = requireActivity()
        return SheetDialog(activity, listOf(FeedSubAdminSheetGroupFactory(feed, activity).createSheetGroup())).show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0, R.id.action_manage, 0, R.string.str_feed_manage)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_manage) return super.onOptionsItemSelected(item)
        showAdminSheet()
        return true
    }

    private fun showFeed(feed: Feed) {
        presenter.setFeed(feed)
        activity?.title = feed.feedTypeName
        if (dataList.isNotEmpty() && dataList[0] is Feed) dataList[0] = feed else dataList.add(0, feed)
        updateContentUI()
        if (dataList.none { it is FeedReply }) reloadData()
    }

    /** The replies' pages; the feed row is no anchor of a page. */
    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>>? {
        val id = feedId ?: return null
        val replies = dataList.filterIsInstance<FeedReply>()
        return ApiManager.getInstance().getFeedReplies(id, page, if (isRefresh) replies.firstOrNull()?.id else null,
            if (isRefresh) null else replies.lastOrNull()?.id)
    }

    /** A refresh puts new replies under the feed, not above it. */
    override fun handleLoadResult(isRefresh: Boolean, data: List<Entity>?): Boolean {
        val top = dataList.firstOrNull() as? Feed ?: return super.handleLoadResult(isRefresh, data)
        dataList.removeAt(0)
        val shown = super.handleLoadResult(isRefresh, data)
        dataList.add(0, top)
        updateContentUI()
        return shown
    }
}
