/*
 * Maps a GoodsRankingState flow to a String flow of titles; each collect re-collects source
 * through TitleFlowCollector.
 */
package com.braritro.market.view.goodsRanking

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.GoodsRankingState

internal class TitleFlow(
    private val source: Flow<GoodsRankingState>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(TitleFlowCollector(collector))
    }
}
