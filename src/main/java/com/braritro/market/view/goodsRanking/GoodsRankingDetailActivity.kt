/*
 * Shows one goods-ranking feed in a two-page pager, with the detail page first and the reply page
 * second, under a title bar whose background alpha and title follow the view model's UI state.
 * onCreate binds the layout, asks the view model to load the feed by the id extra, and starts
 * collectors that copy uiState into the binding, the toolbar alpha and the title. The pager, its
 * listeners, the bottom Compose bar and the options menu are set up only after the first non-null
 * feed arrives. Page changes flow both ways: swiping writes page and alpha into uiState, and
 * changes to uiState.page move the pager.
 */
package com.braritro.market.view.goodsRanking

import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.braritro.market.view.base.FragmentPagerAdapterBase
import com.braritro.market.view.album.albumv8.AlphAbleToolbar
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.R
import com.braritro.market.app.StatusBarProvider
import com.braritro.market.util.ThemeUtils2
import com.braritro.market.util.ViewUtil
import com.braritro.market.view.feedv8.FeedBaseActivity
import com.braritro.market.widget.DrawSystemBarFrameLayout
import com.braritro.market.widget.ToastUtils
import com.braritro.market.databinding.ActivityGoodsRankingDetailBinding
import com.braritro.market.view.base.refresh.ScrollableFragment
import com.braritro.market.view.goodsRanking.model.RankingUiState
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.util.FeedUtils
import com.braritro.market.model.Feed
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManager
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import com.braritro.market.manager.ApiManager

class GoodsRankingDetailActivity : FeedBaseActivity(), AlphAbleToolbar, StatusBarProvider {

    private val viewModel by viewModels<RankingDetailViewModel>()

    private lateinit var binding: ActivityGoodsRankingDetailBinding

    /**
     * Runs once, from the first-feed collector in onCreate, so binding and viewModel.feed are
     * already set when it runs.
     */
    private fun initViewContentWhenDataLoaded() {
        val adapter = DetailPagerAdapter(supportFragmentManager)
        binding.viewPager.adapter = adapter
        // A double click on the toolbar asks the current page to scroll to its top, through
        // handleBackPressed.
        ViewUtil.doubleClickListener(binding.toolbar) { handleBackPressed(adapter) }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // While dragging from page 0 toward page 1, positionOffset rises from 0 to 1, so
                // the title bar is half opaque halfway across (0.5). From page 1, position is 1
                // and alpha keeps its last value.
                if (position == 0) {
                    viewModel.updateUI { it.copy(alpha = positionOffset) }
                }
                // Swipe-back is allowed only while page 0 is the leftmost visible page.
                setSwipeBackEnable(position == 0)
            }

            override fun onPageSelected(position: Int) {
                viewModel.updateUI {
                    it.copy(page = position)
                }
            }

        })

        // Bit 1 of the flag opens the reply page first
        if ((intent.getIntExtra("extra_flag", 0) and 1) > 0) {
            // For example, a flag of 3 gives 3 and 1 = 1, which opens page 1. A flag of 2 gives 0,
            // which stays on page 0.
            viewModel.updateUI {
                it.copy(page = 1)
            }
        }

        // The pager is set only when it differs, so the page written by onPageSelected does not
        // cause a second setCurrentItem for the same page.
        lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.page }.distinctUntilChanged().collectLatest {
                if (binding.viewPager.currentItem != it) {
                    binding.viewPager.currentItem = it
                }
            }
        }

        // Adds a 48dp bar pinned to the bottom of the root layout, hosting Compose content that
        // reads the same view model.
        binding.rootLayout.addView(
            ComposeView(activity).apply {
                layoutParams = android.widget.FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimensionUtils.dp2px(48)
                ).apply {
                    gravity = Gravity.BOTTOM
                }
                setContent {
                    ThemeLocals.Provide {
                        FriendsBlackFeedBottomSheet(viewModel)
                    }
                }
            }
        )

        // Rebuilds the menu now that the feed is loaded, so the edit item can depend on the feed's
        // owner.
        invalidateOptionsMenu()
    }

    /**
     * Returns true only when a visible ScrollableFragment took the scroll-to-top. Otherwise it
     * returns false and does nothing.
     */
    private fun handleBackPressed(adapter: DetailPagerAdapter): Boolean {
        val fragment = adapter.getFragmentAt(this, binding.viewPager.currentItem)
        if (fragment is ScrollableFragment && fragment.isVisible) {
            fragment.scrollToTop(true)
            return true
        }
        return false
    }

    private fun DetailPagerAdapter.getFragmentAt(
        activity: GoodsRankingDetailActivity,
        position: Int
    ): Fragment {
        // Goes through instantiateItem with the pager as container to reach the fragment at
        // position.
        return instantiateItem(activity.binding.viewPager, position) as Fragment
    }

    private fun onNavigationClick(view: View) {
        // Only page 1 steps back, because the adapter has two pages. On page 0 the activity
        // closes.
        if (binding.viewPager.currentItem == 1) {
            binding.viewPager.currentItem = 0
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        // Any page past 0 first returns to page 0, so a second back press is needed to leave.
        if (binding.viewPager.currentItem > 0) {
            binding.viewPager.currentItem = 0
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the content is drawn behind the system bars.
        setDrawBehindSystemBar(true)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_goods_ranking_detail,
            ContextBindingComponent(activity)
        )
        // The content sits under the status bar, so the title bar is padded by the top inset.
        binding.rootLayout.setOnInsetsChangedListener { rect ->
            binding.titleBar.setPadding(0, rect.top, 0, 0)
        }
        binding.titleBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor())
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)

        val id = intent.getStringExtra(KEY_ID)
        // The lambda handles load failure: it shows a toast and closes the page.
        viewModel.initFeed(id) {
            ToastUtils.showToast(activity, "获取数据失败")
            finish()
        }
        lifecycleScope.launchWhenCreated {
            viewModel.uiState.collect {
                // The binding is replaced only when version changes, so states that share a
                // version do not rebind the layout.
                if (binding.uiState?.version != it.version) {
                    binding.uiState = it
                }
            }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.alpha }.distinctUntilChanged().collectLatest {
                setToolbarAlpha(it)
            }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.uiState.map { it.title }.distinctUntilChanged().collectLatest {
                setToolbarTitle(it)
            }
        }
        // Builds the pages once, on the first loaded feed
        lifecycleScope.launchWhenCreated {
            // take(1) ends the flow after the first non-null feed, and cancel then stops this
            // coroutine, so the pages are built once.
            viewModel.feedStateFlow.filterNotNull().take(1).collectLatest {
                initViewContentWhenDataLoaded()
                cancel()
            }
        }
        // Uses launch rather than launchWhenCreated, so events are collected for the whole
        // lifetime of lifecycleScope. A "feed_deleted" event closes the page.
        lifecycleScope.launch {
            viewModel.events.collect {
                if (it == "feed_deleted") finish()
            }
        }

    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Edit is offered to the feed's author or to an admin. Before the feed loads, feedUid is
        // null.
        val uid = ApiManager.getInstance().getLoginSession().getUid()
        val feedUid = viewModel.feed?.uid
        if (uid == feedUid || ApiManager.getInstance().getLoginSession().isAdmin()) {
            menu.add(Menu.NONE, R.id.action_feed_edit, 100, "编辑")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        val moreMenu = menu.add(Menu.NONE, R.id.action_more, 200, "更多")
        moreMenu.setIcon(R.drawable.ic_3_points_line_blue_24dp)
        moreMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_feed_edit -> {
                // Does nothing, but still reports the item as handled, while no feed is loaded.
                val feed = viewModel.feed
                    ?: return true
                ActionManager.startEditGoodsRanking(activity, RankingUiState.fromFeed(feed))
                return true
            }
            R.id.action_more -> {
                // Same rule here: with no feed loaded, the item is consumed without action.
                FeedUtils.showMoreAction(viewModel.feed ?: return true, this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun providesStatusBar() = true

    /**
     * Driven by the alpha collector in onCreate, which is fed by page scrolling.
     */
    override fun setToolbarAlpha(alpha: Float) {
        binding.titleBar.setBackgroundAlpha(alpha)
    }

    override fun setToolbarTitle(title: String?) {
        binding.titleBar.setToolbarTitle(title)
    }

    override fun setupTheme() {
        ThemeUtils2.setTransparentStatusBar(this)
    }

    private inner class DetailPagerAdapter(
        fm: FragmentManager
    ) : FragmentPagerAdapterBase(fm) {

        /**
         * The page count is fixed at two, matching the two branches in getItem.
         */
        override fun getCount() = 2

        override fun getTitle(position: Int): String = position.toString()

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> GoodsRankingDetailFragment()
                // The reply page receives the same extra_flag the activity was opened with.
                1 -> GoodsRankingReplyFragment().apply {
                    arguments = Bundle().apply {
                        putInt("extra_flag", intent.getIntExtra("extra_flag", 0))
                    }
                }
                else -> throw RuntimeException("unknown..")
            }
        }

        /**
         * With POSITION_NONE, every page counts as changed on notifyDataSetChanged, so the pager
         * rebuilds each page.
         */
        override fun getItemPosition(`object`: Any) = PagerAdapter.POSITION_NONE

    }

    companion object {

        /**
         * Read in onCreate as the id of the feed to load.
         */
        const val KEY_ID = "extra_id"
        const val EXTYRA_KEY_FEED = "extra_feed_for_GoodsRankingDetailActivity"

        /** Where a feed that the opener already has waits for the detail page, which takes it once. */
        const val feedCacheKey = EXTYRA_KEY_FEED

    }

}
