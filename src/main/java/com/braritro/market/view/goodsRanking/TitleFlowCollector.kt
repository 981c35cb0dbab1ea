/*
 * Forwards each state's title to the wrapped String collector, one emission per state, in order.
 */
package com.braritro.market.view.goodsRanking

import kotlinx.coroutines.flow.FlowCollector
import model.GoodsRankingState

internal class TitleFlowCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<GoodsRankingState> {

    override suspend fun emit(value: GoodsRankingState) {
        collector.emit(value.title)
    }
}
