/*
 * Collects the fragment view model's footerItems flow and turns each emitted list into a Unit on
 * signal through FooterItemsCollector; invoke suspends while that collection runs.
 */
package com.braritro.market.view.goodsRanking

import events.CoolEventViewModel
import scope.ViewUtils

internal class FooterItemsCollecting(
    private val fragment: GoodsRankingOldDetailFragment,
    private val signal: CoolEventViewModel<Unit>
): suspend (ViewUtils) -> Unit {
    override suspend fun invoke(scope: ViewUtils) {
        fragment.getViewModelOf().footerItems.collect(FooterItemsCollector(signal))
    }
}
