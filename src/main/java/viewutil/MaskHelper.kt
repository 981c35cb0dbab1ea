package viewutil

import android.view.View

/** The dark veil over a header's picture, so that the text on it stays readable. */
object MaskHelper {
    @JvmStatic
    fun applyMask(view: View) {
        view.alpha = 0.6f
        view.isClickable = false
    }
}
