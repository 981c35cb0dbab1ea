/*
 * Each invoke call sets isScrollingInProgress false through setSelected, whatever it held before.
 */
package com.braritro.market.view.feed.ai

import androidx.compose.runtime.MutableState

internal class SmoothScrollEndAction(
    private val isScrollingInProgress: MutableState<Boolean>
) {
    suspend fun invoke() {
        // 平滑滚动结束，更新状态
        isScrollingInProgress.setSelected(false)
    }
}
