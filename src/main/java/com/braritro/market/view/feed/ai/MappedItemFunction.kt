/*
 * Wraps a list and a mapper as an index function that returns the mapped element at that index.
 */
package com.braritro.market.view.feed.ai

class MappedItemFunction(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    fun getMappedItem(index: Int): Any? {
        // An index outside the list throws IndexOutOfBoundsException.
        return mapper(items[index])
    }

    override fun invoke(index: Int): Any? {
        return getMappedItem(index)
    }
}
