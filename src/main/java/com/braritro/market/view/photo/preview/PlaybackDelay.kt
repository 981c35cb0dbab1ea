/*
 * Pauses playback whenever invoked and, if pageIndex is the current stable index at that moment,
 * re-enables it after a 300 ms delay.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class PlaybackDelay(
        private val pageIndex: Int,
        private val enablePlayback: MutableState<Boolean>,
        private val currentStableIndex: MutableState<Int>
) {
    suspend operator fun invoke(scope: CoroutineScope) {

        // 暂停动画播放
        enablePlayback.value = false

        // 是当前页面时延时后恢复播放
        if (currentStableIndex.value == pageIndex) {
            // Suspends the caller; cancelling the coroutine during the delay leaves playback
            // disabled.
            delay(300L)
            enablePlayback.value = true
        }
    }
}
