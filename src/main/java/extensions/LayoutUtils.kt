package extensions

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManager

/** The look and taps of a row of action buttons (an album's share, like, reply and download), and of a toolbar. */
object LayoutUtils {
    /** The toolbar in the theme's colours: its title and navigation icon. */
    @JvmStatic
    fun setupToolbar(toolbar: Toolbar) {
        val color = ThemeManager.getInstance().textColorPrimary
        toolbar.setTitleTextColor(color)
        toolbar.navigationIcon?.let { DrawableCompat.setTint(DrawableCompat.wrap(it).mutate(), color) }
    }

    /** An action button: a tap shows its pressed state. */
    @JvmStatic
    fun setupActionView(view: View) {
        view.isClickable = true
        view.isFocusable = true
    }

    /** The like of a row: it grows and shrinks back once. */
    @JvmStatic
    fun playLikeAnimation(view: View) {
        view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100)
            .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(100).start() }.start()
    }

    /** A row item with a weight takes its width from the weight alone (width 0), so that equal weights split the row evenly. */
    @JvmStatic
    fun adjustLayout(view: View) {
        val params = view.layoutParams as? LinearLayout.LayoutParams ?: return
        if (params.weight > 0) {
            params.width = 0
            view.layoutParams = params
        }
    }

    /** Asks the user to log in. */
    @JvmStatic
    fun requestLogin(view: View) {
        ActionManager.startLoginActivity(view.context)
    }
}

/** Changes the view between a shrink and its return (an icon that flips state). */
fun View.runWithAnimation(action: () -> Unit) {
    animate().scaleX(0.8f).scaleY(0.8f).setDuration(80).withEndAction {
        action()
        animate().scaleX(1f).scaleY(1f).setDuration(80).start()
    }.start()
}
