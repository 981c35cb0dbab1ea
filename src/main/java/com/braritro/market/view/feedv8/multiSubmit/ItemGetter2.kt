package com.braritro.market.view.feedv8.multiSubmit

internal class ItemGetter2(
    private val items: List<*>
) : (Int) -> Any? {

    override fun invoke(p1: Int): Any? = getItem(p1)

    // Looks the item up, but every item has the default (null) content type.
    fun getItem(index: Int): Any? {
        // An out-of-range index throws here before null is returned.
        items[index]
        return null
    }

}
