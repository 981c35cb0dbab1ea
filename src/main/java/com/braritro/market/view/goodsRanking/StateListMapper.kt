/*
 * Flattens each GoodsRankingState into one list of its display fields and passes that list on.
 */
package com.braritro.market.view.goodsRanking

import kotlinx.coroutines.flow.FlowCollector
import model.GoodsRankingState

class StateListMapper<T>(
    private val collector: FlowCollector<List<Any?>>,
) : FlowCollector<GoodsRankingState> {
    override suspend fun emit(state:GoodsRankingState) {
        // Positions are fixed: isLoading, title, subtitle, footer, isEmpty.
        collector.emit(listOf(state.isLoading, state.title, state.subtitle, state.footer, state.isEmpty))
    }
}
