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

    /** Whether a video of the part starts by itself, and plays without sound. */
    var autoPlay: Boolean = true
    var isMuted: Boolean = true

    /** Makes the part as wide as its parent, or as wide as its content. */
    fun setFullWidth(fullWidth: Boolean) {
        val params = view.layoutParams ?: return
        params.width = if (fullWidth) android.view.ViewGroup.LayoutParams.MATCH_PARENT else android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams = params
    }

    open fun setActive(active: Boolean) {
        isActive = active
        view.visibility = if (active) View.VISIBLE else View.GONE
    }
}
