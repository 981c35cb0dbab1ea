/*
 * Discards each item list it receives and emits Unit on signal, so listeners learn that an items
 * list arrived but not what it holds.
 */
package com.braritro.market.view.goodsRanking

import events.CoolEventViewModel
import kotlinx.coroutines.flow.FlowCollector
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem

internal class ItemsCollector(
    private val signal: CoolEventViewModel<Unit>
): FlowCollector<List<GoodsRankingItem>>{
    override suspend fun emit(items:List<GoodsRankingItem>){
        signal.emit(Unit)
    }
}
