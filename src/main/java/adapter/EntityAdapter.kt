package adapter

import listadapter.BaseListAdapter

/**
 * A list over items that the caller keeps and changes: each item is shown by the first factory
 * that accepts it (addFactory; a lower index is asked first). The caller tells the adapter of the
 * list's changes (an AdapterObservableList on an observable list).
 */
open class EntityAdapter(private val items: List<Any>) : BaseListAdapter(), AdapterItemSource {

    fun addFactory(factory: EntityItemFactory, index: Int) {
        factories.add(index, factory)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any = items[position]

    override fun getItemCount(): Int = items.size
}
