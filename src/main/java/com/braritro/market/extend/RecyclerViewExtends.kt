package com.braritro.market.extend

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** dp to pixels, as a function of the number. */
fun Int.dp(): Int = DimensionUtils.dp(this)

/**
 * Sets a list of a card up: padding pixels at its sides, itemSpacingDp (already in pixels) between its items,
 * and whether its items are cut at the padding.
 */
fun RecyclerView.setupRecyclerView(context: Context, padding: Int, itemSpacingDp: Int, clipToPadding: Boolean) {
    setPadding(padding, paddingTop, padding, paddingBottom)
    this.clipToPadding = clipToPadding
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) > 0) outRect.left = itemSpacingDp
        }
    })
}
