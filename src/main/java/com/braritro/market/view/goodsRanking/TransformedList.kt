/*
 * Acts as a function from index to element: the index is truncated to Int, then the element is
 * fetched and passed through transform. Out-of-range indices throw.
 */
package com.braritro.market.view.goodsRanking

class TransformedList(
    private val transform: Function1<Any?, Any?>,
    private val items: List<Any?>
): Function1<Number, Any?> {

    override fun invoke(index: Number): Any? {
        return transformItem(index.toInt())
    }

    private fun transformItem(i: Int): Any? {
        return transform(items[i])
    }
}
