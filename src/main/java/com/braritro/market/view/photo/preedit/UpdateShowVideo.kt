/*
 * Shows the video only when its first frame has rendered, it is playing, the photo is active and
 * no scroll is running. The state is written only when the computed value differs, which avoids
 * needless state writes.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * 更新视频显示状态的挂起函数
 */
internal suspend fun updateShowVideo(
    shouldBeActive: Boolean,
    isFirstFrameRendered: MutableState<Boolean>,
    isPlaying: MutableState<Boolean>,
    isScrolling: State<Boolean>,
    showVideo: MutableState<Boolean>,
) {
    val should = isFirstFrameRendered.value && isPlaying.value && shouldBeActive && !isScrolling.value
    if (should != showVideo.value) {
        showVideo.value = should
    }
}
