/*
 * Shows the signed-in user's ratings in three swipeable tabs, each a UserRatingTabFragment loaded
 * from a different rating-list path. onCreate builds the tab strip, then the pager and its
 * adapter, then the fast-return control, in that order. Page loading is deferred: a fragment's
 * initData runs only once the pager settles on it. Tab clicks are intercepted so that tapping the
 * already selected tab scrolls that page to the top, and a theme change recolours the screen and
 * rebuilds the pages.
 */
package com.braritro.market.view.rating

import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.braritro.market.AppTheme
import com.braritro.market.R
import com.braritro.market.databinding.UserRatingTabBinding
import com.braritro.market.extend.adjustTabStyle
import com.braritro.market.extend.applyAppTheme
import com.braritro.market.extend.applyToolbarTheme
import com.braritro.market.manager.ApiManager
import com.braritro.market.util.AppLogger
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.base.FragmentStatePagerAdapter
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.widget.FastReturnView
import com.braritro.market.widget.view.TabLayout
import lazyload.DataInitializable
import pageactive.OnPageActiveListener

class UserRatingTabActivity : FakeStatusBarActivity() {

    private lateinit var binding: UserRatingTabBinding
    private lateinit var toolbar: androidx.appcompat.widget.Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var adapter: RatingPagerAdapter
    /**
     * Stays null until setupViewPager runs, and the adapter reports zero pages while it is null.
     */
    private var titles: Array<String>? = null

    /**
     * Called by the adapter's getItem. Positions 0 to 2 match the three titles; any other position
     * throws.
     */
    private fun createFragment(position: Int): Fragment {
        // Read on each call, so pages rebuilt after notifyDataSetChanged use the current session's
        // uid.
        val uid = ApiManager.getInstance().getLoginSession().getUid()
        return when (position) {
            0 -> {
                // 数码
                UserRatingTabFragment.newInstance(
                    "/feed/nodeRatingList?uid=$uid&parseRatingToFeed=1&targetType=7"
                )
            }
            1 -> {
                // 话题
                UserRatingTabFragment.newInstance(
                    "/feed/nodeRatingList?uid=$uid&parseRatingToFeed=1&targetType=3"
                )
            }
            2 -> {
                // 应用
                UserRatingTabFragment.newInstance(
                    "/feed/nodeRatingList?uid=$uid&parseRatingToFeed=1&targetType=1"
                )
            }
            else -> throw IllegalArgumentException("unknown position $position")
        }
    }

    private fun setupFastReturn() {
        FastReturnView(this).apply {
            attachTo(binding.tabsLayout)
            bindViewPager(binding.viewPager, 3)
        }
    }

    // Replaces the placeholder view in the app bar with an inflated TabLayout
    private fun setupTabLayout() {
        // attachToRoot is false so the inflated view can be inserted at the placeholder's exact
        // index below, keeping its place among the app bar's children.
        tabLayout = LayoutInflater.from(this).inflate(R.layout.tablayout, binding.appBar, false) as TabLayout
        val tabLayoutIndex = binding.appBar.indexOfChild(binding.tabsSlot)
        binding.appBar.removeViewAt(tabLayoutIndex)
        binding.appBar.addView(tabLayout, tabLayoutIndex)
        tabLayout.applyAppTheme(true)
        tabLayout.adjustTabStyle(0)
    }

    private fun setupViewPager() {
        titles = arrayOf("数码", "话题", "应用")
        adapter = RatingPagerAdapter(supportFragmentManager)
        binding.viewPager.adapter = adapter
        binding.viewPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {
                // Waiting for the idle state means a fling across several pages triggers one load,
                // for the page it lands on, rather than one per page passed.
                if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {
                    val index = binding.viewPager.currentItem
                    AppLogger.d("Try to init fragment, index: %s", index)
                    val fragment = adapter.instantiateItem(binding.viewPager, index) as Fragment
                    // Skips the call when the fragment isn't visible or doesn't support deferred
                    // loading. This can run each time the pager settles, so the same page may be
                    // asked to init more than once.
                    if (fragment.isVisible && fragment is DataInitializable) {
                        AppLogger.i("Invoke %s's initData", fragment.javaClass.simpleName)
                        fragment.initData()
                    }
                }
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        tabLayout.setupWithViewPager(binding.viewPager)
        // Posted rather than called directly, so the click hook is attached after
        // setupWithViewPager has filled the tab strip.
        binding.root.post {
            setupTabClickListeners()
        }
    }

    private fun setupTabClickListeners() {
        ViewUtils.interceptChildClicks(tabLayout.getChildAt(0)) { v ->
            onTabClicked(v)
        }
    }

    // Clicking the already selected tab while idle notifies the current page; returns true when handled
    private fun onTabClicked(view: android.view.View): Boolean {
        // Relies on the tab views sitting in the same order as the pager pages, so a child index
        // is also a page position.
        val parent = view.parent as android.view.ViewGroup
        val index = parent.indexOfChild(view)
        if (binding.viewPager.currentItem == index &&
            binding.viewPager.getCurrentState() == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {
            val fragment = adapter.instantiateItem(binding.viewPager, index) as Fragment
            if (fragment is OnPageActiveListener && fragment.isVisible) {
                fragment.scrollToTop(true)
                return true
            }
        }
        return false
    }

    override fun onAppThemeChange(appTheme: AppTheme) {
        refreshStatusBar()
        binding.appBar.setBackgroundColor(appTheme.getColorPrimary())
        binding.root.setBackgroundColor(appTheme.getContentBackgroundColor())
        tabLayout.applyAppTheme(true)
        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager drop its pages
        // and request new ones, which are built with the new theme.
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.user_rating_tab)
        toolbar = binding.toolbar
        // Must come before setupViewPager, which uses the lateinit tabLayout; in the other order,
        // the first access to tabLayout would throw.
        setupTabLayout()
        setupViewPager()
        setupFastReturn()
        toolbar.title = "我的点评"
        toolbar.applyToolbarTheme()
    }

    private inner class RatingPagerAdapter(fm: androidx.fragment.app.FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        /**
         * Equals 3 after setup, which matches the positions createFragment accepts.
         */
        override fun getCount() = titles?.size ?: 0

        override fun getItem(position: Int): Fragment = createFragment(position)

        override fun getPageTitle(position: Int) = titles?.get(position)

        /**
         * Treating every page as changed is what lets notifyDataSetChanged recreate all pages
         * instead of reusing the existing fragments.
         */
        override fun getItemPosition(item: Any): Int =
            PagerAdapter.POSITION_NONE

        override fun getItemTag(position: Int): String? = null
    }
}
