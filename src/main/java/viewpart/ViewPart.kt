package viewpart

import android.view.View
import androidx.databinding.ViewDataBinding

/** A part of a screen made of one view, active (shown and playing) or not. */
open class ViewPart(@get:JvmName("view") val view: View, private val binding: ViewDataBinding? = null) {
    fun getView(): View = view

    /** The binding of the part's layout, when it has one. */
    fun getBinding(): ViewDataBinding? = binding

    var isActive: Boolean = false
        private set

    open fun setActive(active: Boolean) {
        isActive = active
        view.visibility = if (active) View.VISIBLE else View.GONE
    }
}
