/*
 * True only for a HolderItem whose entity type is RECOMMEND_TITLE; null or other objects give
 * false.
 */
package com.braritro.market.view.goodsRanking

import com.braritro.market.model.HolderItem

internal object RecommendTitleMatcher : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean {
        return item is HolderItem && item.entityType == "RECOMMEND_TITLE"
    }
}
