/*
 * Maps an index to block's result for the item at that index.
 */
package com.braritro.market.view.photo

class ItemAtProvider(
    private val block: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = block(items[index])
}
