package itemtype

import adapter.EntityItemFactory

/** The kinds of list items by layout: ItemTypeRegistry.layout(id).viewHolder { }.predicate { }.build(). */
object ItemTypeRegistry {
    @JvmStatic
    fun layout(layoutId: Int): EntityItemFactory.Builder = EntityItemFactory.newBuilder(layoutId)
}
