package com.braritro.market.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onReached each time the list, scrolled down, first passes threshold pixels from its top.
 */
class ScrollThresholdListener(private val threshold: Int, private val onReached: () -> Unit) : RecyclerView.OnScrollListener() {
    private var passed = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val offset = recyclerView.computeVerticalScrollOffset()
        if (offset >= threshold && !passed) onReached()
        passed = offset >= threshold
    }
}
