package listadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.EntityItemFactory

/**
 * A list over items that the subclass holds (getItem, getItemCount), each shown by the first kind
 * (setItems) that accepts it.
 */
abstract class BaseListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val factories = ArrayList<EntityItemFactory>()

    abstract fun getItem(position: Int): Any

    fun setItems(factory: EntityItemFactory) {
        factories.add(factory)
        notifyDataSetChanged()
    }

    /** The layout of the item at position. */
    fun getLayoutId(position: Int): Int = factories[getItemViewType(position)].layoutId

    override fun getItemViewType(position: Int): Int = factories.indexOfFirst { it.accepts(getItem(position)) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        factories[viewType].createViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        factories[getItemViewType(position)].bind(holder, getItem(position))
}
