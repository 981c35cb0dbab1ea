package insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** The system bars' insets of a view's window. */
object InsetsHelper {
    /** The height of the navigation bar under the view (0 without insets). */
    @JvmStatic
    fun getBottomInset(view: View): Int =
        ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0
}
