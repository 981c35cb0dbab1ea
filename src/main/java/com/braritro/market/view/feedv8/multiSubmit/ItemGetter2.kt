package com.braritro.market.view.feedv8.multiSubmit

internal class ItemGetter2(
    private val items: List<*>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = getItem(index)

    // Looks the item up, but every item has the default (null) content type.
    fun getItem(index: Int): Any? {
        // An out-of-range index throws here before null is returned.
        items[index]
        return null
    }

}
