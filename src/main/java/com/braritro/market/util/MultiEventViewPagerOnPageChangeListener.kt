/*
 * Forwards each ViewPager page event to every listener in the list, in list order. This lets
 * several listeners share the single listener slot that a pager offers.
 */
package com.braritro.market.util

import androidx.viewpager.widget.ViewPager

/**
 * 多事件 [ViewPager.OnPageChangeListener]
 */
class MultiEventViewPagerOnPageChangeListener : ViewPager.OnPageChangeListener {
    /** The listeners that each event goes to; add or remove them at any time. */
    val listeners = java.util.concurrent.CopyOnWriteArrayList<ViewPager.OnPageChangeListener>()


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The loop walks a snapshot of the list, so adding or removing a listener during a
        // callback does not change this dispatch and throws no ConcurrentModificationException.
        for (listener in listeners) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        for (listener in listeners) {
            listener.onPageScrollStateChanged(state)
        }
    }

    override fun onPageSelected(position: Int) {
        for (listener in listeners) {
            listener.onPageSelected(position)
        }
    }

}
