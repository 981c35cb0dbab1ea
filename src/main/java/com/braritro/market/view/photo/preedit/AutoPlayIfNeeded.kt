/*
 * Starts live-photo playback only when the photo is enabled, active and not being scrolled. A
 * ready video is rewound and played at once. Otherwise it is rewound and shouldAutoPlay is set, so
 * PlayerListener's ready handling can start it later.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * 自动播放的挂起函数
 */
internal suspend fun autoPlayIfNeeded(
    livePhotoEnabled: Boolean,
    shouldBeActive: Boolean,
    resetPlaybackState: () -> Unit,
    playIfPossible: (Boolean) -> Unit,
    isScrolling: State<Boolean>,
    isVideoReady: MutableState<Boolean>,
    shouldAutoPlay: MutableState<Boolean>
) {
    if (!livePhotoEnabled || !shouldBeActive || isScrolling.value) return

    if (isVideoReady.value) {
        // 视频已准备好时，先回到起始帧再播放
        resetPlaybackState()
        playIfPossible(false)
    } else {
        // 视频未准备好时，标记等待自动播放，并回到起始帧
        resetPlaybackState()
        shouldAutoPlay.value = true
    }
}
