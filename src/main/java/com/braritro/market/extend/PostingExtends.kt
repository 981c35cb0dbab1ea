package com.braritro.market.extend

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips the view, with its background, to a rectangle with corners rounded by radius pixels. */
fun View.applyBackgroundStyle(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    clipToOutline = true
}
