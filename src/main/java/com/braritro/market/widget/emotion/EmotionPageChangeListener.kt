/*
 * Passes each page selection from a ViewPager to the onSelected callback, after the base class has
 * handled it.
 */
package com.braritro.market.widget.emotion

import androidx.viewpager.widget.ViewPager

class EmotionPageChangeListener(private val onSelected: ((Int)-> Unit)) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        onSelected(position)
    }
}
