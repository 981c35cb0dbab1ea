/*
 * Tears down one live photo's playback when its composition leaves. It unregisters the controller
 * kept under imagePath, detaches the listener and hands the player to ExoPlayerManager. If that
 * throws, it releases the player directly. It then clears playerState and the playback flags it
 * holds.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.braritro.market.media3.ExoPlayerManager
import com.braritro.market.media3.LivePhotoControlViewModel

/**
 * 释放资源的 DisposableEffect
 */
class LivePhotoDisposeEffect : DisposableEffectResult{
    /**
     * Every field is lateinit and must be assigned before dispose runs, or dispose throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: LivePhotoControlViewModel
    lateinit var imagePath: String
    lateinit var playerState: MutableState<ExoPlayer?>
    lateinit var playerListener: PlayerListener
    lateinit var isVideoReady: MutableState<Boolean>
    lateinit var isPlaying: MutableState<Boolean>
    lateinit var hasPlayedOnce: MutableState<Boolean>
    lateinit var showVideo: MutableState<Boolean>
    lateinit var isFirstFrameRendered: MutableState<Boolean>
    override fun dispose() {
        // 取消注册控制器
        viewModel.unregisterController(imagePath)

        // 清理 ExoPlayer 资源
        playerState.value?.let { player ->
            try {
                // The listener is removed first, so callbacks from this player stop writing into
                // the states below.
                player.removeListener(playerListener)
                ExoPlayerManager.releasePlayer(player)
            } catch (e: Exception) {
                // 降级处理：直接释放
                player.release()
            }
        }
        // These are reset after release, so a recomposed photo starts with no player, hidden video
        // and no rendered frame.
        playerState.value = null
        isVideoReady.value = false
        isPlaying.value = false
        hasPlayedOnce.value = false
        showVideo.value = false
        isFirstFrameRendered.value = false
    }
}
