/*
 * A no-op (Unit) -> Unit function for places where a callback must be given but nothing should
 * happen.
 */
package com.braritro.market.view.goodsRanking

internal object UnitConsumer : (Unit) -> Unit {
    fun acceptUnit(material: Unit) {
        // 不做任何处理
    }

    /**
     * @see acceptUnit
     */
    override fun invoke(material: Unit) {
        acceptUnit(material)
    }
}
