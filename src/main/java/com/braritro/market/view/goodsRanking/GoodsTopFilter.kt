/*
 * A predicate that accepts only HolderItem values whose entity type is "GOODS_TOP"; null and any
 * other object give false.
 */
package com.braritro.market.view.goodsRanking

import com.braritro.market.model.HolderItem

internal object GoodsTopFilter : (Any?) -> Boolean {
    private fun accept(item: Any?): Boolean {
        if (item is HolderItem) {
            return (item.getEntityType() == "GOODS_TOP")
        } else {
            return false
        }
    }

    /**
     * @see accept
     */
    override fun invoke(material: Any?): Boolean {
        return accept(material)
    }
}
