/*
 * Turns an index-and-item lambda into an index-only function by first looking up items[index].
 */
package com.braritro.market.view.photo

class ItemAtIndexedProvider(
    private val block: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = block(index, items[index])
}
