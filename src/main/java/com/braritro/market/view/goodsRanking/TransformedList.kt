package com.braritro.market.view.goodsRanking

class TransformedList(
    private val transform: Function1<Any?, Any?>,
    private val items: List<Any?>
): Function1<Number, Any?> {

    /**
     * The Number is truncated to Int; an index outside items throws from the list lookup.
     */
    override fun invoke(p1: Number): Any? {
        return transformItem(p1.toInt())
    }

    private fun transformItem(i: Int): Any? {
        return transform(items[i])
    }
}
