package com.braritro.market.view.feedv8.multiSubmit

internal class ItemGetter(
    private val items: List<*>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = getItem(index)

    // Looks the item up, but every item has the default (null) content type.
    fun getItem(index: Int): Any? {
        // Indexing still throws IndexOutOfBoundsException for an out-of-range index.
        items[index]
        return null
    }

}
