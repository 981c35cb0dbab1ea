/*
 * Disables playback at once and re-enables it 300 ms later only when pageIndex equals the stable
 * index at call time; otherwise playback stays off.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 重置播放延迟
 */
internal suspend fun playbackAfterPage(
    pageIndex: Int,
    enablePlayback: MutableState<Boolean>,
    currentStableIndex: MutableState<Int>
) {
    enablePlayback.value = false
    if (currentStableIndex.value == pageIndex) {
        // 等待 300ms 后再启用播放
        delay(300)
        enablePlayback.value = true
    }
}
