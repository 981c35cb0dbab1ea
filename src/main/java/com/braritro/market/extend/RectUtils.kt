package com.braritro.market.extend

import android.view.View

/** The small animations of a tapped view. */
object RectUtils {
    /** Shrinks the view a little and back, then calls onEnd. */
    @JvmStatic
    fun animateClick(view: View, onEnd: () -> Unit) {
        view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            onEnd()
        }.start()
    }

    /** Whether the rect is missing or has no area. */
    @JvmStatic
    fun isNullOrEmpty(rect: android.graphics.Rect?) = rect == null || rect.isEmpty

    @JvmStatic
    fun isEmpty(rect: android.graphics.Rect?) = isNullOrEmpty(rect)
}

fun android.graphics.Rect?.isNullOrEmpty() = RectUtils.isNullOrEmpty(this)

/** Calls block on each tap of the view. */
fun View.setOnClickCallback(block: (View) -> Unit) = setOnClickListener { block(it) }

/** The view's bounds on the screen. */
fun View.getLocationRect(): android.graphics.Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return android.graphics.Rect(location[0], location[1], location[0] + width, location[1] + height)
}
