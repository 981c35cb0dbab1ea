/*
 * Keeps only the GIF on the visible ViewPager2 page active: a page selection or a lifecycle resume
 * activates the current page's holder and deactivates its neighbours, and a pause deactivates them
 * all. Holders are looked up through the pager's inner RecyclerView.
 */
package com.braritro.market.view.feed.reply.component

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import gif.GifHolder

class ViewPager2GifStatusController(
    private val viewPager2: ViewPager2, lifecycle: Lifecycle
) : GifStatusController(lifecycle) {

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Runs on every page change, even while the lifecycle is paused.
            resumeGifs()
        }

    }

    init {
        viewPager2.registerOnPageChangeCallback(pageChangeCallback)
    }

    private fun findGifHolder(position: Int): GifHolder? {
        // ViewPager2's first child is its RecyclerView; positions without a bound holder, or whose
        // holder is not a GifHolder, give null and are skipped.
        return (viewPager2.getChildAt(0) as? RecyclerView)
            .let { recyclerView ->
                if (recyclerView == null) {
                    null
                } else {
                    recyclerView.findViewHolderForAdapterPosition(position)
                }
            }
            .let { it as? GifHolder }
    }

    // Only the holder at [position] among the pages around the current one stays active; none when null.
    private fun updateGifStates(position: Int?) {
        (viewPager2.currentItem - 1..viewPager2.currentItem + 2)
            .map { findGifHolder(it) to it }
            .forEach { (holder, index) ->
                holder?.setActive(index == position)
            }
    }

    override fun unregisterObserver() {
        super.unregisterObserver()
        // The page callback is removed together with the lifecycle observer, which the base class
        // does on ON_DESTROY.
        viewPager2.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun resumeGifs() {
        updateGifStates(viewPager2.currentItem)
    }

    override fun pauseGifs() {
        updateGifStates(null)
    }

}
