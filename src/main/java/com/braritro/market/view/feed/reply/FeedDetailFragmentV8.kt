package com.braritro.market.view.feed.reply

import android.os.Bundle
import android.os.Parcelable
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
import com.braritro.market.model.HolderItem
import com.braritro.market.view.feed.dialog.feed.FeedSubAdminSheetGroupFactory
import com.braritro.market.view.feed.dialog.reply.ReplyUserSheetGroupFactory
import com.braritro.market.view.feed.reply.component.FeedUserReplyActionViewHolder
import com.braritro.market.view.feed.reply.component.TargetRowToolbarViewPart
import com.braritro.market.viewholder.FeedReplyViewHolder
import com.braritro.market.viewholder.FeedViewHolder
import com.braritro.market.widget.ToastUtils
import adapter.EntityItemFactory
import itemtype.ItemTypeRegistry
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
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
        private const val REPLY_ACTION = "FEED_REPLY_ACTION"
        private const val RATING_DETAIL = "FEED_RATING_DETAIL"

        fun createArguments(feed: Feed, flag: Int): Bundle = Bundle().apply {
            putParcelable(EXTRA_FEED, feed)
            putString(EXTRA_FEED_ID, feed.id)
            putInt(EXTRA_FLAG, flag)
        }

        fun newArguments(feed: Feed, flag: Int): Bundle = createArguments(feed, flag)

        /** An article feed's detail shows its items (FeedArticleDetailFragment). */
        fun newInstance(feed: Feed?, feedId: String?, flag: Int): FeedDetailFragmentV8 =
            (if (feed?.isHtmlArticle == 1) FeedArticleDetailFragment() else FeedDetailFragmentV8()).apply {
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
        entityAdapter.register(
            ItemTypeRegistry.item(R.layout.item_feed_bind_goods).type(bindGoodsHolder.entityType)
                .holder { FeedBindGoodsViewHolder(it, component, viewModel) }.build()
        )
        // The reply bar above the replies.
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.feed_reply_action)
                .filter { it is HolderItem && it.entityType == REPLY_ACTION }
                .holder { FeedUserReplyActionViewHolder(it, component, viewModel) }
                .build()
        )
        // A rating feed's stars, rated aspects and pictures under its row.
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_feed_rating_detail_v4)
                .filter { it is HolderItem && it.entityType == RATING_DETAIL }
                .holder { FeedRatingV4DetailViewHolder(it, component, viewModel) }
                .build()
        )
        setHasOptionsMenu(ApiManager.getInstance().loginSession.let { it.isAdmin || it.isSubAdmin })
        val handed: Feed? = arguments?.getParcelable(EXTRA_FEED)
        if (viewModel.feedFlow().value == null && handed != null) viewModel.feed = handed
        viewModel.feedFlow().filterNotNull().onEach { onFeedLoaded(it) }.launchIn(lifecycleScope)
        // A failure kept in the state (the feed's load) shows its message, as the older detail's does.
        viewModel.uiStateFlow().map { it.error }.distinctUntilChanged().filterNotNull()
            .onEach { ToastUtils.showError(activity, it) }.launchIn(lifecycleScope)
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

    open fun onFeedLoaded(feed: Feed) {
        if ((activity as? com.braritro.market.view.feed.FeedDetailActivityV8)?.onFeedLoaded(feed) == true) return
        presenter.setFeed(feed)
        activity?.title = feed.feedTypeName
        showTargetRow(feed)
        buildModels()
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
        val top = dataList.take(headerCount)
        if (top.isEmpty()) return super.handleLoadResult(isRefresh, data)
        repeat(top.size) { dataList.removeAt(0) }
        val shown = super.handleLoadResult(isRefresh, data)
        dataList.addAll(0, top)
        updateContentUI()
        onContentLoaded()
        return shown
    }

    /**
     * Puts the rows above the replies: the feed's row and the goods it names (not on an earlier
     * version of the feed); a page of its own kind builds its own rows.
     */
    open fun buildModels() {
        if (dataList.isNotEmpty() && dataList[0] is Feed) dataList[0] = feed else dataList.add(0, feed)
        if (dataList.none { it.entityType == REPLY_ACTION }) dataList.add(1, HolderItem.newBuilder().entityType(REPLY_ACTION).build())
        if (feed.feedType == "rating" && dataList.none { it.entityType == RATING_DETAIL }) {
            dataList.add(1, HolderItem.newBuilder().entityType(RATING_DETAIL).build())
        }
        // The goods stand right above the reply bar.
        dataList.removeAll { it is HolderItem && it.entityType == bindGoodsHolder.entityType }
        if (!viewModel.getParams().isHistoryVersion && viewModel.getParams().showGoods() && !feed.includeGoods.isNullOrEmpty()) {
            dataList.add(dataList.indexOfFirst { it.entityType == REPLY_ACTION }.coerceAtLeast(1), bindGoodsHolder)
        }
    }

    private var targetRowPart: TargetRowToolbarViewPart? = null

    /** The row of the feed's target (its product or topic) in the page's toolbar. */
    private fun showTargetRow(feed: Feed) {
        feed.targetRow ?: return
        val toolbar = (activity as? com.braritro.market.view.base.ToolbarActivity<*>)?.toolbar ?: return
        val part = targetRowPart ?: TargetRowToolbarViewPart(viewModel).also {
            toolbar.addView(it.createView(layoutInflater, toolbar))
            targetRowPart = it
        }
        part.bindData(feed)
    }

    /** Whether the page's own rows are built (a page of its own kind answers). */
    open fun hasListItems(): Boolean = false

    /** Reports the top row as seen (source: the list, index: its place); a page of its own kind does. */
    open fun trackExposure(source: String, index: Int) {
    }

    /** Called once a page of replies is shown under the rows. */
    open fun onContentLoaded() {
    }

    /** Whether the page still loads its rows (its refresh indicator shows). */
    var isLoading: Boolean
        get() = isRefreshing
        set(value) = setLoadingState(value, false)

    /** How many rows stand above the replies. */
    val headerCount: Int get() = dataList.indexOfFirst { it is FeedReply }.let { if (it < 0) dataList.size else it }

    /** The position of the first (reverse: the last) row of the entity type; -1 when there is none. */
    fun findPosition(entityType: String, reverse: Boolean): Int =
        if (reverse) dataList.indexOfLast { it.entityType == entityType } else dataList.indexOfFirst { it.entityType == entityType }

    /** Changes the rows (change edits a copy of them), then shows them. */
    fun updateItems(change: (MutableList<Parcelable>) -> Unit) {
        val rows = ArrayList<Parcelable>(dataList)
        change(rows)
        dataList.clear()
        dataList.addAll(rows.filterIsInstance<Entity>())
        updateContentUI()
    }

    /** The row of the goods that the feed is about. */
    val bindGoodsHolder: HolderItem get() = HolderItem.newBuilder().entityType("FEED_BIND_GOODS").build()

    /** The sponsor cards that the page has shown (each shows once). */
    val sponsorController = SponsorController()

    class SponsorController {
        val shownCards = mutableSetOf<Entity>()
    }
}
