/*
 * Wraps a list and an index-and-item block as an (Int) -> Any function, so callers pass only an
 * index.
 */
package com.braritro.market.view.node.prodcut

import com.braritro.market.view.goodsRanking.model.GoodsRankingItem

private class ProductLinkGoodsIndexedLookup(
    private val items: List<GoodsRankingItem>,
    private val block: (Int, GoodsRankingItem) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return invokeIndexed(index)
    }

    fun invokeIndexed(index: Int): Any {
        // An index outside the list throws before block runs.
        return block(index, items[index])
    }
}
