/*
 * Shows a feed detail whose list starts with a goods ranking, placed above the feed's comment
 * section. It registers factories for the ranking row types, then rebuilds those rows in the
 * shared list whenever the ranking view model's top list, sub list or state changes, merging
 * bursts of changes through a one-slot channel. The view model belongs to the activity: onCreate
 * starts its load for the feed, and onActivityCreated wires the flows that refresh the menu, the
 * refresh spinner, the rows, and scroll-and-highlight of a ranking row. A floating button and
 * toolbar scroll effects are attached to views the base fragment has already built.
 */
package com.braritro.market.view.goodsRanking

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.model.Feed
import com.braritro.market.model.HolderItem
import com.braritro.market.util.DensityUtils
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8
import com.braritro.market.widget.ScrollThresholdListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import databinding.ItemGoodsRankingBinding
import extension.doOnApplyWindowInsets
import extension.dp
import extension.getMarginParams
import extension.highlight
import extension.showFeedMoreAction
import extension.smoothScrollToPositionWithOffset
import toolbar.ToolbarHost
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.DataManager
import com.braritro.market.manager.ApiManager
import manager.FeatureConfig
import adapter.EntityItemFactory
import divider.dividerDecoration
import extension.setItems
import extension.showFeedDeletedDialog
import ranking.GoodsRankingViewModel
import ranking.RankingEditInfo
import rankingholder.GoodsRankingViewHolder
import com.braritro.market.ThemeManager
import viewholder.GoodsRankingEmptyViewHolder
import viewholder.GoodsRankingTitleViewHolder
import viewholder.GoodsRankingTopViewHolder
import viewholder.GoodsRankingViewMoreViewHolder

class GoodsRankingOldDetailFragment : FeedDetailFragmentV8() {

    /**
     * Scoped to the activity, so every fragment that asks for it with requireActivity() as owner
     * gets this same instance and its loaded state.
     */
    private val rankingViewModel: GoodsRankingViewModel by viewModels({ requireActivity() })

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        addFloatingButton()

        // Each factory matches a HolderItem by its entityType string, and these strings must match
        // the ones buildHolderItems writes. Top and sub ranking rows share one holder class, which
        // is bound through onBind.
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.ketai_goods_detail_button)
                .filter { it is HolderItem && it.entityType == "GOODS_TOP" }
                .holder { GoodsRankingTopViewHolder(it, component, rankingViewModel) }
                .build()
        )
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.ketai_goods_detail_field)
                .filter { it is HolderItem && it.entityType == "TOP_RANKING_LIST" }
                .holder { GoodsRankingViewHolder(it, component, rankingViewModel) }
                .onBind { holder, item -> (holder as GoodsRankingViewHolder).bind(item as HolderItem) }
                .build()
        )
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.ketai_goods_detail_list)
                .filter { it is HolderItem && it.entityType == "EMPTY_DATA" }
                .holder { GoodsRankingEmptyViewHolder(it, rankingViewModel) }
                .build()
        )
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.ketai_goods_detail_list)
                .filter { it is HolderItem && it.entityType == "VIEW_MORE" }
                .holder { GoodsRankingViewMoreViewHolder(it, rankingViewModel) }
                .build()
        )
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.ketai_goods_detail_field)
                .filter { it is HolderItem && it.entityType == "SUB_RANKING_LIST" }
                .holder { GoodsRankingViewHolder(it, component, rankingViewModel) }
                .onBind { holder, item -> (holder as GoodsRankingViewHolder).bind(item as HolderItem) }
                .build()
        )

        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.ketai_goods_detail_list)
                .filter { it is HolderItem && it.entityType == "RECOMMEND_TITLE" }
                .holder { GoodsRankingTitleViewHolder(it, rankingViewModel) }
                .build()
        )
        // Dividers are drawn only for entries that are not HolderItem, so the ranking rows get
        // none.
        dividerDecoration.setDividerFilter { item -> item !is HolderItem }
        dividerDecoration.setDividerColor(ThemeManager.getTheme().dividerColor)

        // drop(1) skips the feed the flow holds at subscription, so the menu is rebuilt only when
        // a different feed arrives, for example once loading fills in a feed that was null;
        // onCreateOptionsMenu then reads the new owner uid.
        lifecycleScope.launchWhenResumed {
            rankingViewModel.stateFlow
                .map { it.feed }
                .distinctUntilChanged()
                .drop(1)
                .collect {
                    activity?.invalidateOptionsMenu()
                }
        }

        // dropWhile ignores leading false values, so the spinner is not touched until the first
        // load starts; from then on every change, including the return to false, is applied.
        lifecycleScope.launchWhenResumed {
            rankingViewModel.stateFlow
                .map { it.isLoading }
                .distinctUntilChanged()
                .dropWhile { !it }
                .collect {
                    swipeRefreshLayout.isRefreshing = it
                }
        }

        // Coalesce list changes so that the holder items are rebuilt once per burst
        lifecycleScope.launchWhenResumed {
            // With capacity one and DROP_OLDEST, send never suspends, and any number of signals
            // sent while a rebuild runs leave a single pending one. For example, three emissions
            // during one buildHolderItems call lead to exactly one more call.
            val channel = Channel<Unit>(1, BufferOverflow.DROP_OLDEST) {}
            launch {
                rankingViewModel.topList.collect { channel.send(Unit) }
            }
            launch {
                rankingViewModel.subList.collect { channel.send(Unit) }
            }
            launch {
                // The state is a trigger too, because the top row's content and the view-more row
                // both derive from it.
                rankingViewModel.stateFlow.collect { channel.send(Unit) }
            }
            launch {
                for (signal in channel) {
                    buildHolderItems()
                }
            }
        }

        // Scroll to the goods feed passed in the arguments
        lifecycleScope.launchWhenResumed {
            // The chain stops at the first null: a missing or empty id, or a position that is not
            // above 0. That excludes -1 (no match) and index 0. It runs once on resume, so if the
            // rows are not yet in dataList, nothing scrolls.
            arguments?.let {
                it.getString("extra_scroll_goods_feed_id")
            }?.takeIf {
                it.isNotEmpty()
            }?.let {
                dataList
                    .indexOfFirst { item -> ((item as? HolderItem)?.id ?: "").endsWith(it) }
            }?.takeIf {
                it > 0
            }?.also { position ->
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // The offset is the status bar height plus 64dp, measured from the list's top
                    // edge, so the target row lands that far below it.
                    val offset =
                        DensityUtils.getStatusBarHeight(activity) + dp(52) + dp(12)
                    layoutManager.scrollToPositionWithOffset(position, offset)
                    // Posting defers the lookup until after the layout that the scroll request
                    // triggers, so a holder for that position can be found.
                    recyclerView.post {
                        val holder = recyclerView.findViewHolderForAdapterPosition(position)
                        if (holder is GoodsRankingViewHolder) {
                            highlight(holder.getBinding<ItemGoodsRankingBinding>().coolapkCardView)
                        }
                    }
                }
            }
        }

        // distinctUntilChanged highlights the same id only once until a different id arrives;
        // collection follows the fragment's view lifecycle.
        rankingViewModel.stateFlow
            .map { it.highlightId }
            .distinctUntilChanged()
            .onEach { query ->
                if (query.isEmpty()) {
                    // An empty id means no highlight is requested.
                    return@onEach
                }

                fun postHighlight(position: Int) {
                    recyclerView.post {
                        val holder = recyclerView.findViewHolderForAdapterPosition(position)
                        if (holder is GoodsRankingViewHolder) {
                            highlight(holder.getBinding<ItemGoodsRankingBinding>().coolapkCardView)
                        }
                    }
                }

                // A match is an exact id or an id ending in "_" plus the query. Rows use
                // "first_second" ids, so the query "42" matches "7_42" but not "742".
                val position = dataList.indexOfFirst {
                    it is HolderItem && (it.id == query || (it.id ?: "").endsWith("_$query"))
                }
                if (position < 0) {
                    return@onEach
                }
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                // Both flags true means the row must be fully in view, end points included. A row
                // that is off screen or only partly shown is scrolled to first.
                val isVisible = holder != null &&
                        (recyclerView.layoutManager?.isViewPartiallyVisible(holder.itemView, true, true) ?: false)
                if (isVisible) {
                    postHighlight(position)
                } else {
                    val offset =
                        DensityUtils.getStatusBarHeight(activity) + dp(52) + dp(12)
                    // The same offset as the argument-driven scroll is used, and the highlight is
                    // posted from the callback that smoothScrollToPositionWithOffset receives.
                    smoothScrollToPositionWithOffset(recyclerView, position, offset) {
                        postHighlight(position)
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Needs the fragment's view to exist, because requireView throws otherwise. The button is
     * added only when the root is a FrameLayout, but it is still hidden and tied to the scroll
     * listener either way.
     */
    private fun addFloatingButton() {
        val floatingActionButton = FloatingActionButton(requireActivity())
        floatingActionButton.setImageResource(R.drawable.ic_create_white_24dp)
        floatingActionButton.imageTintList = ColorStateList.valueOf(Color.WHITE)
        floatingActionButton.backgroundTintList =
            ColorStateList.valueOf(ThemeManager.getTheme().primaryColor)
        floatingActionButton.size = dp(56)
        floatingActionButton.setOnClickListener {
            rankingViewModel.onActionButtonClick(requireActivity())
        }

        val rootView = requireView()
        if (rootView is FrameLayout) {
            rootView.addView(floatingActionButton, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.BOTTOM or Gravity.RIGHT
                it.rightMargin = dp(16)
                // Bottom margin is 16dp plus 48dp, which lifts the button 64dp above the bottom
                // edge.
                it.bottomMargin = dp(16) + dp(48)
            })
        }

        doOnApplyWindowInsets(floatingActionButton) {
            floatingActionButton.requestLayout()
        }
        // Starts hidden; only the scroll listener below makes it visible.
        floatingActionButton.visibility = View.GONE

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val canScrollVertically =
                    recyclerView.canScrollVertically(1)
                // While more content lies below, scrolling down by more than 10px hides the
                // button. Reaching the end, or scrolling up by more than 10px, shows it. A step
                // with dy from -10 to 10 in mid-list leaves it unchanged, for example dy = 5.
                if (canScrollVertically && dy > 10) {
                    floatingActionButton.visibility = View.GONE
                } else if (!canScrollVertically || dy < -10) {
                    floatingActionButton.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A feed in the arguments is set on the feed view model before load is called with
        // feed.id.
        arguments?.getParcelable<Feed>(FeedDetailFragmentV8.EXTRA_FEED)?.let { getFeedViewModel().feed = it }

        rankingViewModel.load(feedId = feed.id)

        // Each non-null error opens the deleted-feed dialog, and only while the fragment is
        // resumed.
        lifecycleScope.launchWhenResumed {
            rankingViewModel.errorFlow
                .filterNotNull()
                .collect {
                    showFeedDeletedDialog(it)
                }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // rankingViewModel.feed can still be null before loading ends; the feed collector in
        // onActivityCreated invalidates the menu so this runs again.
        val isMyFeed = DataManager.getInstance().loginSession.uid == rankingViewModel.feed?.uid

        if (isMyFeed || FeatureConfig.isDebug()) {
            menu.add(Menu.NONE, R.id.action_edit, 100, "编辑")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // The share icon opens the feed's more-actions sheet, not a direct share.
        val shareMenuItem = menu.add(Menu.NONE, R.id.action_share, 200, "更多")
        shareMenuItem.setIcon(R.drawable.ic_share_bright_24dp)
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                // Without a loaded feed the click is still consumed, but nothing opens.
                val feed = rankingViewModel.feed ?: return true
                val editInfo = RankingEditInfo.fromFeed(feed)
                ActionManager.startEditGoodsRanking(requireActivity(), editInfo)
                return true
            }
            R.id.action_share -> {
                val feed = rankingViewModel.feed
                if (feed != null) {
                    showFeedMoreAction(feed, requireActivity())
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? ToolbarHost)?.setToolbarTitle("")

        getMarginParams(swipeRefreshLayout)?.topMargin = 0

        // Leaves 47dp of padding below the last row.
        recyclerView.setPadding(0, 0, 0, DensityUtils.dp2px(activity, 47f))

        addScrollListeners()
    }

    /**
     * Builds the ranking rows from the view model's current values and puts them at the top of the
     * list. Comments and other entries after them are kept.
     */
    fun buildHolderItems() {
        setItems { list ->
            val subRankingList = rankingViewModel.subList.value
            val topRankingList = rankingViewModel.topList.value

            val itemList = ArrayList<Parcelable>()

            // The state's hash is stored as this row's string, so the row's content changes
            // whenever the state does.
            itemList.add(
                HolderItem.newBuilder()
                    .entityType("GOODS_TOP")
                    .string("${rankingViewModel.stateFlow.value.hashCode()}")
                    .build()
            )

            // When the top list is empty, only the empty placeholder follows the top row;
            // view-more and the sub ranking are then left out even if they have data.
            if (topRankingList.isEmpty()) {
                itemList.add(HolderItem.newBuilder().entityType("EMPTY_DATA").build())
            } else {
                topRankingList.forEachIndexed { index, item ->
                    itemList.add(
                        HolderItem.newBuilder()
                            .entityType("TOP_RANKING_LIST")
                            .id("${item.first}_${item.second}")
                            .intValue(index)
                            .string(item.hashCode().toString())
                            .build()
                    )
                }
                if (rankingViewModel.stateFlow.value.hasMore) {
                    itemList.add(HolderItem.newBuilder().entityType("VIEW_MORE").build())
                }
                if (subRankingList.isNotEmpty()) {
                    itemList.add(HolderItem.newBuilder().entityType("RECOMMEND_TITLE").build())


                    subRankingList.forEachIndexed { index, item ->
                        itemList.add(
                            HolderItem.newBuilder()
                                .entityType("SUB_RANKING_LIST")
                                .id("${item.first}_${item.second}")
                                .intValue(index)
                                .string(item.hashCode().toString())
                                .build()
                        )
                    }
                }
            }

            // Replace everything above the comment count header
            val removeIndex = list.indexOfFirst {
                it is HolderItem && it.entityType == "COMMENT_COUNT"
            }
            // Without a comment count header the rows built before are replaced, and the new
            // items are put in front of whatever else the list holds.
            if (removeIndex >= 0) {
                list.subList(0, removeIndex).clear()
            } else {
                val rowTypes = listOf("GOODS_TOP", "EMPTY_DATA", "TOP_RANKING_LIST", "VIEW_MORE", "RECOMMEND_TITLE", "SUB_RANKING_LIST")
                // Removes only the row types this method produces, so other entries stay in the
                // same relative order.
                list.removeAll { it is HolderItem && it.entityType in rowTypes }
            }
            list.addAll(0, itemList)

        }
    }

    private fun addScrollListeners() {
        val activity = activity
        // The title is read once here, so a title that changes later is not reflected in the
        // toolbar.
        val title =
            feed.messageTitle
        if (activity is ToolbarHost) {
            // Example: screen 2000px, status bar 80px, navigation bar 120px gives 900 - 200 =
            // 700px of scroll before the toolbar background becomes opaque. The title appears 40dp
            // further on.
            val threshold =
                DensityUtils.getScreenHeight(activity) * .45f - DensityUtils.getStatusBarHeight(activity) -
                        DensityUtils.getNavigationBarHeight(activity)
            // The toolbar background starts fully transparent, so the top of the content shows
            // through until the first threshold is passed.
            activity.setBackgroundAlpha(0f)
            recyclerView.addOnScrollListener(
                ScrollThresholdListener(threshold.toInt()) { activity.setBackgroundAlpha(1f) })
            recyclerView.addOnScrollListener(ScrollThresholdListener(
                threshold.toInt() + DensityUtils.dp2px(activity, 40f)
            ) { activity.setToolbarTitle(title) })
        }
    }

    /** The ranking's model (shared with the activity). */
    fun getViewModelOf(): GoodsRankingViewModel = rankingViewModel

    /** The model of the feed that the detail shows. */
    fun getFeedViewModel() = viewModel

    /** Shows the ranking's state again: its rows are built anew. */
    fun refreshUi() = buildHolderItems()

    companion object {
        // Static form of the instance accessor; it returns the activity-scoped ranking model the
        // fragment holds.
        fun getViewModelOf(fragment: GoodsRankingOldDetailFragment): GoodsRankingViewModel = fragment.getViewModelOf()

        fun newInstance(
            feed: Feed,
            flag: Int,
            scrollGoodsFeedId: String?,
        ): GoodsRankingOldDetailFragment {
            val fragment = GoodsRankingOldDetailFragment()
            // The base arguments are extended with the scroll id. A null id is stored as is, and
            // onActivityCreated then skips the scroll.
            val args = FeedDetailFragmentV8.createArguments(feed, flag)
            args.putString(
                "extra_scroll_goods_feed_id",
                scrollGoodsFeedId
            )
            fragment.arguments = args
            return fragment
        }
    }

}
