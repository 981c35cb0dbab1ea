package com.braritro.market.widget

import androidx.recyclerview.widget.RecyclerView

/** Tells how far the list has scrolled from its top over distance pixels: 0 at the top, 1 from there on. */
class ScrollProgressListener(private val distance: Int, private val onProgress: (Float) -> Unit) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val offset = recyclerView.computeVerticalScrollOffset()
        onProgress(if (distance <= 0) 1f else (offset.toFloat() / distance).coerceIn(0f, 1f))
    }
}
