/*
 * Collects (page, targetPage) pairs and writes the page to the view model's selected index only
 * when it differs from the stable page and equals the target.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class CurrentPageCollector<T>(
    private val model: PreEditViewModel,
    private val pageState: State<Int>
) : FlowCollector<T> {

    override suspend fun emit(value: T) = updateCurrentPage(value as Pair<Int, Int>)

    private fun updateCurrentPage(pair: Pair<Int, Int>) {
        val page = pair.first
        val targetPage = pair.second

        val stablePage = pageState.value

        // 1. 页面未变化时跳过
        if (page == stablePage) return

        // 2. 只在“终点到达”时更新，排除所有中间冲刺状态
        if (targetPage == page) {
            // Example: with stable page 2, pair (3, 5) is ignored and (5, 5) sets selectedIndex to
            // 5.
            model.selectedIndex.value = page
        }
    }

}
