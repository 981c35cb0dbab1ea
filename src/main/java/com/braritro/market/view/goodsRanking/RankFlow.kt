/*
 * Acts as an Int flow that, for each collector, collects the source state flow and forwards only
 * each state's rank through RankMapper.
 */
package com.braritro.market.view.goodsRanking

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.GoodsRankingState

class RankFlow(
    private val source: Flow<GoodsRankingState>
) : Flow<Int>{
    override suspend fun collect(collector:FlowCollector<Int>) {
        source.collect(RankMapper<Unit>(collector))
    }
}
