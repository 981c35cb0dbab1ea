package itemtype

import adapter.EntityItemFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.model.Entity
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.widget.multitype.ViewHolderFactor

/**
 * Registers a kind of item of a MultiTypeAdapter: the layout of its rows, the entityType of its
 * items and the holder made for each row:
 * `ItemTypeRegistry.register(layout).type("X").holder { view -> Holder(view) }.singleItem()`;
 * or, for an EntityListFragment's adapter, a builder of an item kind (EntityItemFactory) for a layout.
 */
object ItemTypeRegistry {
    /** A kind of row of an entity list (EntityListAdapter). */
    @JvmStatic
    fun item(layoutId: Int): adapter.EntityItemFactory.Builder = adapter.EntityItemFactory.newBuilder(layoutId)

    @JvmStatic
    fun register(layoutRes: Int): Builder = Builder(layoutRes)

    /** The kinds of list items by layout: ItemTypeRegistry.layout(id).viewHolder { }.predicate { }.build(). */
    @JvmStatic
    fun layout(layoutId: Int): EntityItemFactory.Builder = EntityItemFactory.newBuilder(layoutId)

    class Builder(private val layoutRes: Int) {
        private var type: String? = null
        private var holder: ((View) -> RecyclerView.ViewHolder)? = null
        private var filter: ((Any) -> Boolean)? = null

        /** The entityType of the items that the rows show. */
        fun type(entityType: String): Builder = apply { type = entityType }

        fun holder(factory: (View) -> RecyclerView.ViewHolder): Builder = apply { holder = factory }

        /** Takes only the items that pass. */
        fun filter(accepts: (Any) -> Boolean): Builder = apply { filter = accepts }

        /** The item kind for an EntityListFragment's adapter. */
        fun build(): adapter.EntityItemFactory = adapter.EntityItemFactory.newBuilder(layoutRes).apply {
            type?.let { type(it) }
            filter?.let { f -> filter { f(it) } }
            holder?.let { h -> holder { h(it) } }
        }.build()

        /** The factor of one row an item. */
        fun singleItem(): ViewHolderFactor<RecyclerView.ViewHolder> {
            val entityType = type
            val factory = holder ?: error("no holder for $entityType")
            return object : ViewHolderFactor<RecyclerView.ViewHolder> {
                override fun getItemViewType(): Int = layoutRes

                override fun isSuitedToViewHolder(item: Any): Boolean =
                    entityType == null || (item as? Entity)?.entityType == entityType

                override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
                    val view = runCatching {
                        DataBindingUtil.inflate<androidx.databinding.ViewDataBinding>(inflater, layoutRes, parent, false).root
                    }.getOrNull() ?: inflater.inflate(layoutRes, parent, false)
                    return factory(view)
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
                    (holder as? BindingViewHolder)?.bindTo(item)
                }
            }
        }
    }
}
