package com.braritro.market.widget

import android.view.View

/** Shows or hides a view, fading it, only when its state changes. */
open class VisibilityHelper(private val view: View) {
    fun setVisible(visible: Boolean) {
        if ((view.visibility == View.VISIBLE) == visible) return
        view.animate().cancel()
        if (visible) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(150).start()
        } else {
            view.visibility = View.GONE
        }
    }
}

/** A VisibilityHelper of a header's part that shows as the page scrolls. */
class ScrollVisibilityHelper(view: View) : VisibilityHelper(view) {
    fun setShown(shown: Boolean) = setVisible(shown)
}
