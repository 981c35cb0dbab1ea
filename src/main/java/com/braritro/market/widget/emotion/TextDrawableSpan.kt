package com.braritro.market.widget.emotion

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * A picture standing in a text, in place of the text that it shows (which copying and
 * accessibility keep).
 */
class TextDrawableSpan(drawable: Drawable, val text: String) : ImageSpan(drawable.apply {
    if (bounds.isEmpty) setBounds(0, 0, intrinsicWidth.coerceAtLeast(0), intrinsicHeight.coerceAtLeast(0))
}, text)
