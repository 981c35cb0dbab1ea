/*
 * When a video exists, registers play, pause and reset callbacks with the view model under
 * imagePath. It also makes this image the current one if the photo is active and no scroll is
 * running. With an empty videoPath, nothing is registered and the current path is left unchanged.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.State
import com.braritro.market.media3.LivePhotoControlViewModel

/**
 * 注册 LivePhotoController 的挂起函数
 */
internal suspend fun registerLivePhoto(
    videoPath: String,
    playIfPossibleNormal: () -> Unit,
    pauseVideo: () -> Unit,
    resetPlaybackState: () -> Unit,
    livePhotoViewModel: LivePhotoControlViewModel,
    imagePath: String,
    shouldBeActive: Boolean,
    isScrolling: State<Boolean>
) {
    if (videoPath.isNotEmpty()) {
        val controller = LivePhotoControlViewModel.LivePhotoController(
            playIfPossible = playIfPossibleNormal,
            pauseVideo = pauseVideo,
            resetPlaybackState = resetPlaybackState
        )
        livePhotoViewModel.registerController(imagePath, controller)

        // 如果这是当前激活的图片，设置当前活跃路径
        if (shouldBeActive && !isScrolling.value) {
            livePhotoViewModel.setCurrentImagePath(imagePath)
        }
    }
}
