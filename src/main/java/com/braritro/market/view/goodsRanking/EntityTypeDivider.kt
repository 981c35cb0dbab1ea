/*
 * Supplies a divider for list items whose entity type is one of five listed kinds, and no divider
 * for anything else.
 */
package com.braritro.market.view.goodsRanking

import com.braritro.market.model.HolderItem
import divider.Divider
import divider.DividerRule

internal class EntityTypeDivider : DividerRule {

    // Entity types that get a divider after them
    private val entityTypes = arrayOf(
        "TOP_RANKING_LIST",
        "SUB_RANKING_LIST",
        "RECOMMEND_TITLE",
        "VIEW_MORE",
        "EMPTY_DATA"
    )

    /**
     * Only current is examined: rawPosition and next are ignored, and a null or non-HolderItem
     * current yields null.
     */
    override fun getDivider(rawPosition: Int, current: Any?, next: Any?): Divider? {
        return if (current is HolderItem && current.entityType in entityTypes) {
            Divider.create()
        } else {
            null
        }
    }
}
