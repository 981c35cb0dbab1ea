package viewutil

import android.view.View
import android.widget.LinearLayout

/** Layout fixes for views made in code. */
object LayoutUtils {
    /** A row item with a weight takes its width from the weight alone (width 0), so that equal weights split the row evenly. */
    @JvmStatic
    fun adjustLayout(view: View) {
        val params = view.layoutParams as? LinearLayout.LayoutParams ?: return
        if (params.weight > 0) {
            params.width = 0
            view.layoutParams = params
        }
    }
}

/** Runs the change at once and plays a short pop on the view, the feedback of a tap on a toggle (a like). */
fun View.runWithAnimation(block: () -> Unit) {
    block()
    scaleX = 0.7f
    scaleY = 0.7f
    animate().scaleX(1f).scaleY(1f).setDuration(200).start()
}
