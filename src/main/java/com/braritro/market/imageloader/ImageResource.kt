package com.braritro.market.imageloader

/** A loaded picture as the image loader hands it to a target: its bitmap with its drawable. */
typealias ImageResource = android.graphics.drawable.BitmapDrawable
