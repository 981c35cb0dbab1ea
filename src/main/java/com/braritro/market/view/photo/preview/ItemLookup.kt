/*
 * Turns a list and an (index, item) content function into an index lookup; out-of-range indices
 * throw.
 */
package com.braritro.market.view.photo.preview

class ItemLookup<T, R>(
    private val content: (Int, T) -> R,
    private val items: List<T>,
) : (Int) -> R? {
    override fun invoke(index: Int): R? {
        return getItem(index)
    }

    fun getItem(i: Int): R? {
        return content(
            i,
            items[i]
        )
    }
}
