/*
 * For each count, refreshes the fragment's UI first and then resets the state's rank to zero
 * through ResetStateUpdate; the count value is ignored.
 */
package com.braritro.market.view.goodsRanking

import kotlinx.coroutines.flow.FlowCollector

internal class ItemCountCollector(
    private val fragment: GoodsRankingOldDetailFragment
): FlowCollector<Int> {

    override suspend fun emit(count:Int){
        fragment.refreshUi()
        fragment.getViewModelOf().updateState(ResetStateUpdate)
    }

}
