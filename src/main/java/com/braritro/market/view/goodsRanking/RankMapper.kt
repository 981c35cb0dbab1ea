/*
 * Adapts an Int collector to take GoodsRankingState values, emitting each state's rank downstream
 * once per state.
 */
package com.braritro.market.view.goodsRanking

import kotlinx.coroutines.flow.FlowCollector
import model.GoodsRankingState

class RankMapper<T>(
    private val collector: FlowCollector<Int>
) : FlowCollector<GoodsRankingState> {

    override suspend fun emit(state: GoodsRankingState) {

        collector.emit(state.rank)
        
    }
}
