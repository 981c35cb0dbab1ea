/*
 * Shows the home screen's four swipeable pages in a ViewPager, with the child fragments created by
 * an inner pager adapter. onCreateView inflates the binding, but the adapter is attached only in
 * onActivityCreated, so any method that reaches the pager must not run before that. The selected
 * page index is kept in a field, updated by the page change listener, written to the saved state
 * bundle and used for tab statistics. Once a swipe settles, the visible page is asked to load its
 * data if it supports that.
 */
package com.braritro.market.view.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.braritro.market.R
import com.braritro.market.app.InitBehavior
import com.braritro.market.databinding.HomeBinding
import com.braritro.market.manager.DataManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.util.LogUtils
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.base.FragmentStatePagerAdapter
import com.braritro.market.view.base.refresh.ScrollableFragment
import com.braritro.market.view.base.refresh.ViewPagerFragment
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.cardlist.MainV8ListFragment
import com.braritro.market.view.dyhv8.MyDyhSubscribeFragment

class HomeFragment : BaseFragment(), ViewPagerFragment, ScrollableFragment {
    /**
     * Starts at 1, the headline page, so the pager opens on the second tab rather than the first.
     */
    private var currentItemIndex: Int = 1
    private lateinit var binding: HomeBinding
    private lateinit var adapter: PagerAdapter

    val currentItem: Int get() = currentItemIndex

    companion object {
        /**
         * The order must match the PAGE_*_INDEX constants below, because the list size sets the
         * page count and each entry supplies the title and tag for its position.
         */
        val titleResList = arrayListOf(
                R.string.title_circle,
                R.string.title_feed,
                R.string.title_video,
                R.string.title_subscribe
        )

        const val PAGE_GROUP_INDEX = 0
        const val PAGE_HEADLINE_INDEX = 1
        const val PAGE_VIDEO_INDEX = 2
        const val PAGE_SUBSCRIPTION_INDEX = 3

        const val KEY_PAGE_INDEX = "PAGE_INDEX"

        @JvmStatic
        fun newInstance() = HomeFragment()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = HomeBinding.inflate(inflater, container, false)
        return binding.rootView

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = PagerAdapter(childFragmentManager)

        binding.viewPager.adapter = adapter
        // The listener is added only after this line, so this initial selection does not reach
        // onPageSelected and is recorded by the explicit statistics call below instead.
        binding.viewPager.currentItem = currentItemIndex
        binding.viewPager.addOnPageChangeListener(onPageChangeListener())
        StatisticHelper.getInstance().recordMainTabEvent(getString(titleResList[currentItemIndex]))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_PAGE_INDEX, currentItemIndex)
    }

    fun getViewPagerFragment(position: Int): Fragment {
        // Needs both the binding and the adapter, so it fails if called before onActivityCreated.
        return adapter.instantiateItem(binding.viewPager, position) as Fragment
    }


    override fun setCurrentItem(page: Int) {
        binding.viewPager.currentItem = page
    }

    override fun obtainViewPage(): ViewPager? {
        // Returns null until onCreateView has inflated the binding, so callers can ask early
        // without hitting an uninitialized lateinit error.
        return if (::binding.isInitialized) binding.viewPager else null
    }

    override fun scrollToTop(fastScroll: Boolean) {
        val fragment = getViewPagerFragment(currentItem)
        // Only a visible page that can scroll is scrolled; otherwise the call does nothing.
        if (fragment is ScrollableFragment && fragment.isVisible) {
            fragment.scrollToTop(fastScroll)
        }
    }

    private fun onPageChangeListener(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the field in step with the pager, so scrollToTop and the saved state use
                // the page the user chose; for example, position 2 records the video title.
                currentItemIndex = position
                StatisticHelper.getInstance().recordMainTabEvent(getString(titleResList[position]))
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Waits until the swipe has fully settled before it runs initData on the now
                // visible page, so pages are loaded lazily; hidden pages and pages without
                // InitBehavior are skipped.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    val index = binding.viewPager.currentItem
                    LogUtils.d("Try to init fragment, index: %s", index)
                    val fragment = getViewPagerFragment(index)
                    if (fragment.isVisible && fragment is InitBehavior) {
                        LogUtils.v("Invoke %s's initData", fragment.javaClass.simpleName)
                        fragment.initData()
                    }
                }
            }
        }
    }


    private inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Each position maps to one list fragment. The subscription page chooses its data key
            // from the login state at the time it is created, and any position outside 0 to 3
            // throws.
            val fragment: EntityListFragment = if (position == PAGE_GROUP_INDEX) {
                CircleFeedV8Fragment.newInstance()
            } else if (position == PAGE_HEADLINE_INDEX) {
                MainV8ListFragment.newInstance()
            } else if (position == PAGE_VIDEO_INDEX) {
                DataListFragment.newInstance("V8_CHANNEL_SHIPIN")
            } else if (position == PAGE_SUBSCRIPTION_INDEX) {
                if (DataManager.getInstance().loginSession.isLogin) {
                    MyDyhSubscribeFragment.newInstance("V8_USER_DYH_SUBSCRIBE", "")
                } else {
                        MyDyhSubscribeFragment.newInstance("V8_USER_DYH_UNLOGIN", "")
                }
            } else {
                throw RuntimeException("Unknown position: $position")
            }
            // Gives the page its localized title as its record id; for example, position 1 gets
            // the feed title string.
            fragment.setRecordId(getPageTitle(position).toString())
            return fragment
        }

        override fun getItemTag(position: Int): String {
            // Uses the numeric resource id rather than the title text, so the tag does not change
            // with the locale.
            return titleResList[position].toString()
        }

        override fun getCount(): Int {
            return titleResList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return getString(titleResList[position])
        }


    }
}
