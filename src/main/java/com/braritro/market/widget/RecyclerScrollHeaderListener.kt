package com.braritro.market.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * Follows how far a list has scrolled from its top against limit pixels: onScroll gets the
 * fraction (0 at the top, 1 from limit on), as a page's header fades in.
 */
class RecyclerScrollHeaderListener(private val limit: Int, private val onScroll: (Float) -> Unit) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val offset = recyclerView.computeVerticalScrollOffset()
        onScroll(if (limit <= 0) 1f else (offset.toFloat() / limit).coerceIn(0f, 1f))
    }
}
