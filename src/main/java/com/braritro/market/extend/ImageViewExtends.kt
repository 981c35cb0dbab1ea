package com.braritro.market.extend

import android.widget.ImageView

/** How the cards' pictures sit in their views: filling them, cropped at the edges. */
fun ImageView.applyImageDefaults() {
    scaleType = ImageView.ScaleType.CENTER_CROP
    adjustViewBounds = false
}
