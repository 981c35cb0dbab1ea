package com.braritro.market.view.goodsRanking

import kotlinx.coroutines.flow.FlowCollector
import model.GoodsRankingState

class StateListMapper<T>(
    private val collector: FlowCollector<List<Any?>>,
) : FlowCollector<GoodsRankingState> {
    override suspend fun emit(its:GoodsRankingState) {
        // Entries are positional, so reordering them changes what each index holds downstream.
        collector.emit(listOf(its.isLoading, its.title, its.subtitle, its.footer, its.isEmpty))
    }
}
