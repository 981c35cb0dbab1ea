/*
 * A predicate that accepts only HolderItem values whose entity type is "EMPTY_DATA"; null and any
 * other object give false.
 */
package com.braritro.market.view.goodsRanking

import com.braritro.market.model.HolderItem

internal object EmptyDataFilter : (Any?) -> Boolean {
    private fun accept(item: Any?): Boolean {
        // The type check smart-casts the item so getEntityType can be called, and any failed check
        // falls through to false.
        if (item is HolderItem) {
            return (item.getEntityType() == "EMPTY_DATA")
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
