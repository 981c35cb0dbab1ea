/*
 * Watches the fragment view model's state flow and turns each state into a list through
 * HolderItemsFlowCollector. Runs of equal lists are dropped, and each new list goes to
 * HolderItemsRefreshAction along with the refresh channel.
 */
package com.braritro.market.view.goodsRanking

import channel.EventChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 负责监听状态流，转换为 HolderItem 列表流后交给刷新动作处理
 */
internal class HolderItemsObserver(
    /** 目标 Fragment */
    private val fragment: GoodsRankingOldDetailFragment,
    /** 刷新事件流 */
    private val refreshFlow: EventChannel<Unit>
) {
    /** 订阅状态流并在变化后触发刷新与数据填充 */
    suspend fun observe() {

        val stateFlow = GoodsRankingOldDetailFragment.getViewModelOf(fragment).getStateFlow()
        // The anonymous Flow only starts collecting the state flow when the chained flow is
        // collected, and that happens in the final collect call.
        val holderItemsFlow = (object : Flow<List<Any>> {
            override suspend fun collect(collector: FlowCollector<List<Any>>) {
                stateFlow.collect(HolderItemsFlowCollector(collector))
            }
        }).distinctUntilChanged()
        val collector = HolderItemsRefreshAction(refreshFlow)
        // Suspends for as long as the state flow is being collected, so the caller's coroutine
        // decides when observing stops.
        holderItemsFlow.collect(FunctionFlowCollector(collector))
    }
}
