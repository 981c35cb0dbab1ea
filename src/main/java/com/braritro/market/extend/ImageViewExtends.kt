package com.braritro.market.extend

import android.widget.ImageView

/** How the cards' pictures sit in their views: filling them, cropped at the edges. */
fun ImageView.applyImageDefaults() {
    scaleType = ImageView.ScaleType.CENTER_CROP
    adjustViewBounds = false
}

/** The space kept before and after the icon in its row. */
fun ImageView.setIconMargin(start: Int, end: Int) {
    val params = layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
    params.marginStart = start
    params.marginEnd = end
    layoutParams = params
}

/** Drops the picture of the item shown before (and its pending load), for a reused row. */
fun ImageView.resetCover() {
    com.bumptech.glide.Glide.with(this).clear(this)
    setImageDrawable(null)
}
