package goods

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener

/** A row whose clickable views (android:clickable) tell the listener of their clicks. */
open class ClickableViewHolder(view: View, listener: OnItemClickListener?) : BindingViewHolder(view, listener) {
    init {
        listen(view)
    }

    private fun listen(view: View) {
        if (view.isClickable) view.setOnClickListener(this)
        (view as? ViewGroup)?.children?.forEach(::listen)
    }
}
