/*
 * Lets a Boolean collector receive GoodsRankingState values by passing on each state's loading
 * flag.
 */
package com.braritro.market.view.goodsRanking

import kotlinx.coroutines.flow.FlowCollector
import model.GoodsRankingState

internal class LoadingBooleanCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<GoodsRankingState> {

    override suspend fun emit(value: GoodsRankingState) {
        collector.emit(value.isLoading)
    }
}
