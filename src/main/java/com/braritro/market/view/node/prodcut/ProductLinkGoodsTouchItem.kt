/*
 * Reads the ranking item at an index and always returns null, so an out-of-range index throws from
 * the list access.
 */
package com.braritro.market.view.node.prodcut

import com.braritro.market.view.goodsRanking.model.GoodsRankingItem

private class ProductLinkGoodsTouchItem(
    private val items: List<GoodsRankingItem>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
