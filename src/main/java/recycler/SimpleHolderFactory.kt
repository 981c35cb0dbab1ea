package recycler

import adapter.EntityItemFactory

/** A kind of list row, built as the entity lists build theirs (EntityItemFactory). */
object SimpleHolderFactory {
    @JvmStatic
    fun newBuilder(layoutId: Int): EntityItemFactory.Builder = EntityItemFactory.newBuilder(layoutId)
}
