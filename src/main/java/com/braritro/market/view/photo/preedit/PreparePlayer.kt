/*
 * Builds a fresh player for one live photo's video. It does nothing while scrolling. Otherwise it
 * releases any previous player, resets the shared flags, waits 100 ms, then takes a player from
 * ExoPlayerManager, attaches the listener, loads the media and stores the player in playerState.
 * An empty videoPath leaves playerState null, and an exception in either phase ends the function
 * silently.
 */
package com.braritro.market.view.photo.preedit

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.braritro.market.media3.ExoPlayerManager
import com.braritro.market.util.UrlUtils
import kotlinx.coroutines.delay

/**
 * 准备 ExoPlayer 的挂起函数
 */
internal suspend fun preparePlayer(
    videoPath: String,
    context: Context,
    playerListener: PlayerListener,
    soundEnabled: Boolean,
    isScrolling: State<Boolean>,
    playerState: MutableState<ExoPlayer?>,
    isVideoReady: MutableState<Boolean>,
    isPlaying: MutableState<Boolean>,
    hasPlayedOnce: MutableState<Boolean>,
    isPausedByScrolling: MutableState<Boolean>,
    shouldAutoPlay: MutableState<Boolean>,
    showVideo: MutableState<Boolean>,
    isFirstFrameRendered: MutableState<Boolean>,
) {
    // 如果正在滚动中，不准备 ExoPlayer
    if (isScrolling.value) return

    try {
        // 释放旧的 ExoPlayer
        playerState.value?.let {
            ExoPlayerManager.releasePlayer(it)
        }

        // 重置状态
        isVideoReady.value = false
        isPlaying.value = false
        hasPlayedOnce.value = false
        isPausedByScrolling.value = false
        shouldAutoPlay.value = false
        showVideo.value = false
        isFirstFrameRendered.value = false

        if (videoPath.isEmpty()) {
            playerState.value = null
            return
        }

        // 添加延迟
        delay(100)
    } catch (e: Exception) {
        // This is also reached when the coroutine is cancelled during the delay, because
        // CancellationException is an Exception, so no new player is fetched.
        return
    }

    try {
        // 配置 ExoPlayerManager 上下文
        ExoPlayerManager.setContext(context)
        val exoPlayer = ExoPlayerManager.getPlayer() ?: return

        val playableUrl = UrlUtils.getPlayableUrl(videoPath)
        val mediaItem = MediaItem.Builder()
            .setUri(playableUrl)
            .setMediaId(videoPath)
            .build()

        // The listener is attached before prepare, so the ready-state and first-frame callbacks
        // that preparation triggers are observed.
        exoPlayer.addListener(playerListener)
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        // The volume is 1 with sound on and 0 otherwise, the same mapping updateVolume applies
        // later.
        exoPlayer.volume = if (soundEnabled) 1f else 0f
        exoPlayer.repeatMode = Player.REPEAT_MODE_OFF

        // The player is published last, so playerState holds it only after it is fully configured.
        playerState.value = exoPlayer
    } catch (e: Exception) {
    }
}
