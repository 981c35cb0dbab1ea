package viewpart

import android.view.View

/** A part of a screen made of one view, active (shown and playing) or not. */
open class ViewPart(val view: View) {
    var isActive: Boolean = false
        private set

    open fun setActive(active: Boolean) {
        isActive = active
        view.visibility = if (active) View.VISIBLE else View.GONE
    }
}
