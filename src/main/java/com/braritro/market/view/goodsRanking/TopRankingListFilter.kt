/*
 * A predicate that accepts only HolderItem values whose entity type is "TOP_RANKING_LIST"; null
 * and any other object give false.
 */
package com.braritro.market.view.goodsRanking

import com.braritro.market.model.HolderItem

internal object TopRankingListFilter : (Any?) -> Boolean {
    private fun accept(item: Any?): Boolean {
        if (item is HolderItem) {
            return (item.getEntityType() == "TOP_RANKING_LIST")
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
