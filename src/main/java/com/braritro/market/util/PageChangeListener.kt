package com.braritro.market.util

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

/**
 * Takes the scroll and page events of the list and pager that FragmentViewEventBinder has bound
 * (those of the page shown); each method does nothing unless overridden.
 */
interface PageChangeListener {
    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

    fun onPageScrolled(viewPager: ViewPager, position: Int, offset: Float, offsetPixels: Int) {}

    fun onPageSelected(viewPager: ViewPager, position: Int) {}

    fun onPageScrollStateChanged(viewPager: ViewPager, state: Int) {}

    /** The pager's pages changed. */
    fun onDataSetChanged(viewPager: ViewPager) {}
}

/** What hosts pages in a pager. */
interface ViewPagerHost {
    /** A fragment whose view holds a pager of pages (lists): FragmentViewEventBinder follows its pages. */
    abstract class ViewPagerHostFragment : Fragment() {
        abstract val viewPager: ViewPager?
    }
}
