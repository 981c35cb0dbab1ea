/*
 * Collects the fragment view model's items flow and turns each emitted list into a Unit on signal
 * through ItemsCollector; invoke suspends while collection runs.
 */
package com.braritro.market.view.goodsRanking

import events.CoolEventViewModel
import scope.ViewUtils

internal class ItemsCollecting(
    private val fragment: GoodsRankingOldDetailFragment,
    private val signal: CoolEventViewModel<Unit>
): suspend (ViewUtils) -> Unit {
    override suspend fun invoke(scope: ViewUtils) {
        fragment.getViewModelOf().items.collect(ItemsCollector(signal))
    }
}
