package ui

import android.os.SystemClock
import android.view.View

/** Views' listeners. */
object LayoutUtils {
    private const val CLICK_INTERVAL = 500L

    /** A click listener that lets taps through only half a second apart, so a quick second tap does nothing. */
    fun setThrottledClickListener(view: View, action: () -> Unit) {
        var last: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last.let { it == null || now - it >= CLICK_INTERVAL }) {
                last = now
                action()
            }
        }
    }

    /** A plain click listener. */
    fun setOnClick(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    /** The text style of the app's plain pages: 14sp, selectable. */
    fun applyDefaultStyle(view: android.widget.TextView) {
        view.textSize = 14f
        view.setTextIsSelectable(true)
    }
}
