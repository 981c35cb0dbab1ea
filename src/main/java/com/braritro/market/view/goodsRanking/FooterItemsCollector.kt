/*
 * Discards each footer item list it receives and emits Unit on signal, so listeners learn that a
 * list arrived but not its contents.
 */
package com.braritro.market.view.goodsRanking

import events.CoolEventViewModel
import kotlinx.coroutines.flow.FlowCollector
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem

internal class FooterItemsCollector(
    private val signal: CoolEventViewModel<Unit>
): FlowCollector<List<GoodsRankingItem>>{
    override suspend fun emit(items:List<GoodsRankingItem>){
        signal.emit(Unit)
    }
}
