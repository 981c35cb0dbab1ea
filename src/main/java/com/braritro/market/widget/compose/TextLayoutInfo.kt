package com.braritro.market.widget.compose

/** The measured width of a marquee's text and of the container it scrolls in, in pixels. */
data class TextLayoutInfo(val textWidth: Int, val containerWidth: Int)
