package com.braritro.market.extend

import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Full screen: the content under the system bars, which are hidden until swiped in. */
fun Window.setFullscreen() {
    WindowCompat.setDecorFitsSystemWindows(this, false)
    WindowCompat.getInsetsController(this, decorView).apply {
        hide(WindowInsetsCompat.Type.systemBars())
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

/**
 * Calls block with the part of the window that the system bars leave free (its top is the status
 * bar's height), now and whenever the insets change.
 */
fun android.view.View.observeVisibleRect(block: (android.graphics.Rect) -> Unit) = onWindowInsetsChanged { bars ->
    block(android.graphics.Rect(bars.left, bars.top, rootView.width - bars.right, rootView.height - bars.bottom))
}

/** Calls block with the system bars' insets, now and whenever they change. */
fun android.view.View.onWindowInsetsChanged(block: (androidx.core.graphics.Insets) -> Unit) {
    androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        block(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
        insets
    }
    androidx.core.view.ViewCompat.requestApplyInsets(this)
}

/** Shows the keyboard for the view. */
fun showSoftInput(view: android.view.View) = com.braritro.market.util.ContextUtils.showSoftInput(view)

/** dp to pixels as a float (the photo editor's corners). */
fun dpToPxFloat(value: Int): Float = DimensionUtils.dpToPxFloat(value.toFloat())
