/*
 * Yields null for any index, still reading items[index] so bad indexes throw.
 */
package com.braritro.market.view.photo

class PlaceholderAtProvider(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
