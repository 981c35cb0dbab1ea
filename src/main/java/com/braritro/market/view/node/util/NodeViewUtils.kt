package com.braritro.market.view.node.util

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View

/** The colours of a node page's head: its mask over the cover, and its background. */
object NodeViewUtils {
    /** The mask fades from clear at the top to the colour at the bottom. */
    @JvmStatic
    fun setMaskColor(view: View, color: Int) {
        view.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, color))
    }

    /** The drawable inset by the pixels on each side. */
    @JvmStatic
    fun wrapDrawable(drawable: Drawable, inset: Int): Drawable = InsetDrawable(drawable, inset)

    @JvmStatic
    fun setContainerColor(view: View, color: Int) {
        view.background = ColorDrawable(color)
    }
}
