package com.braritro.market.view.goodsRanking

import com.braritro.market.model.HolderItem

/**
 * A predicate that accepts only HolderItem values whose entity type is "VIEW_MORE"; null and any
 * other object give false.
 */
internal object ViewMoreFilter : (Any?) -> Boolean {
    private fun accept(item: Any?): Boolean {
        if (item is HolderItem) {
            return (item.getEntityType() == "VIEW_MORE")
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
