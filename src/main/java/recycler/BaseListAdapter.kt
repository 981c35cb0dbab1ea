/*
 * Sends each item to a factory: the view type is the index of the first factory whose filter
 * accepts the item, and that index then picks the layout and the holder creator.
 */
package recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import holder.BaseFileViewHolder

/** A list adapter whose rows come from item factories: each item is shown by the first factory that takes it. */
abstract class BaseListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val factories = mutableListOf<EntityItemFactory>()

    abstract fun getItem(position: Int): Any?

    fun addItemFactory(factory: EntityItemFactory) {
        factories.add(factory)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Factories are tried in the order they were added, so one with the default accept-all
        // filter must come last. An item that no factory takes gives -1, which is not a valid
        // index into factories.
        return factories.indexOfFirst { it.entityFilter(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val factory = factories[viewType]
        return factory.viewHolderCreator(LayoutInflater.from(parent.context).inflate(factory.layoutRes, parent, false))
    }

    /**
     * A holder that is not a BaseFileViewHolder gets no data bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? BaseFileViewHolder)?.bind(getItem(position))
    }
}
