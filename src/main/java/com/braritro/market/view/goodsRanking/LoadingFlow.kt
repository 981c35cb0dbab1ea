/*
 * Exposes a GoodsRankingState flow as a Boolean flow of loading flags; each collect call collects
 * source anew through LoadingBooleanCollector.
 */
package com.braritro.market.view.goodsRanking

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.GoodsRankingState

internal class LoadingFlow(
    private val source: Flow<GoodsRankingState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(LoadingBooleanCollector(collector))
    }
}
