package com.braritro.market.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * A frame drawn under the system bars that tells a listener the bars' insets (status bar at the
 * top, navigation bar at the bottom) whenever they change, so the screen can pad its content.
 */
class WindowInsetsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun interface OnInsetsChangedListener {
        fun onInsetsChanged(insets: Rect)
    }

    private var listener: OnInsetsChangedListener? = null
    private val lastInsets = Rect()

    init {
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
            val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            lastInsets.set(bars.left, bars.top, bars.right, bars.bottom)
            listener?.onInsetsChanged(Rect(lastInsets))
            windowInsets
        }
    }

    fun setOnInsetsChangedListener(listener: OnInsetsChangedListener) {
        this.listener = listener
        listener.onInsetsChanged(Rect(lastInsets))
        ViewCompat.requestApplyInsets(this)
    }
}
