/*
 * Adapts a two-argument key function into an index-to-key lambda over a list.
 */
package com.braritro.market.view.photo.preedit

internal class ItemKeyLambda(
    private val keyOf: (Int, Any) -> Any,
    private val list: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyOf(index, list[index])
}
