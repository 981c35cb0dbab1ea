package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** How a list shows one kind of its items: the layout, the holder made over it, and which items it takes. */
class EntityItemFactory private constructor(
    val layoutRes: Int,
    val viewHolderCreator: (View) -> RecyclerView.ViewHolder,
    val entityFilter: (Any?) -> Boolean
) {

    class Builder(private val layoutRes: Int) {
        private var creator: ((View) -> RecyclerView.ViewHolder)? = null
        private var filter: (Any?) -> Boolean = { true }

        fun viewHolderCreator(creator: (View) -> RecyclerView.ViewHolder) = apply { this.creator = creator }

        fun entityFilter(filter: (Any?) -> Boolean) = apply { this.filter = filter }

        fun build() = EntityItemFactory(layoutRes, creator!!, filter)
    }

    companion object {
        @JvmStatic
        fun newBuilder(layoutRes: Int) = Builder(layoutRes)
    }
}
