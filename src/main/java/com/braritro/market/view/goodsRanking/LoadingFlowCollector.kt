/*
 * Takes loading flags and asks the fragment to rebuild its holder items on each emission, whether
 * the flag is true or false.
 */
package com.braritro.market.view.goodsRanking

import kotlinx.coroutines.flow.FlowCollector

internal class LoadingFlowCollector(
    private val fragment: GoodsRankingOldDetailFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        onLoadingChanged(value)
    }

    suspend fun onLoadingChanged(isLoading: Boolean) {
        fragment.buildHolderItems()
    }
}
