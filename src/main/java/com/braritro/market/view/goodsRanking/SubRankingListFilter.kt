/*
 * A predicate that accepts only HolderItem values whose entity type is "SUB_RANKING_LIST"; null
 * and any other object give false.
 */
package com.braritro.market.view.goodsRanking

import com.braritro.market.model.HolderItem

internal object SubRankingListFilter : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean {
        if (item is HolderItem) {
            return (item.getEntityType() == "SUB_RANKING_LIST")
        } else {
            return false
        }
    }
}
