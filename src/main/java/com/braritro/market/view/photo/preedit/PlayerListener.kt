/*
 * Copies ExoPlayer callbacks into Compose states shared with preparePlayer, autoPlayIfNeeded and
 * the dispose effect. A ready state marks the video ready and may resume a pending auto play.
 * Ended, idle and error states hide the video and clear the playing flag. All lateinit fields must
 * be assigned before the listener is added to a player.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

/**
 * ExoPlayer 状态监听器
 */
class PlayerListener: Player.Listener{
    lateinit var playIfPossible: () -> Unit
    lateinit var isVideoReady:MutableState<Boolean>
    lateinit var shouldAutoPlay:MutableState<Boolean>
    lateinit var isPlaybackEnded:MutableState<Boolean>
    lateinit var isPausedByScrolling:MutableState<Boolean>
    lateinit var showVideo:MutableState<Boolean>
    lateinit var isPlaying:MutableState<Boolean>
    lateinit var isFirstFrameRendered:MutableState<Boolean>
    /**
     * Defaults to false, so the ready state starts playback only after a caller sets this to true.
     */
    var shouldPlayWhenReady = false
    override fun onIsPlayingChanged(playing: Boolean) {
        isPlaying.value = playing
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                isVideoReady.value = true
                // 当视频准备好且shouldAutoPlay为true时，允许继续播放
                if (shouldAutoPlay.value && !isPlaybackEnded.value && shouldPlayWhenReady) {
                    playIfPossible()
                }
            }
            Player.STATE_ENDED -> {
                isPlaybackEnded.value = true
                isPausedByScrolling.value = false
                shouldAutoPlay.value = false // 播放结束，不需要自动播放
                showVideo.value = false
                isPlaying.value = false
            }
            Player.STATE_IDLE -> {
                showVideo.value = false
                isPlaying.value = false
            }
        }
    }

    /**
     * shouldAutoPlay is cleared as well, so a later ready state after an error does not start
     * playback by itself.
     */
    override fun onPlayerError(error: PlaybackException) {
        showVideo.value = false
        isVideoReady.value = false
        isPlaying.value = false
        isFirstFrameRendered.value = false
        shouldAutoPlay.value = false
    }

    override fun onRenderedFirstFrame() {
        isFirstFrameRendered.value = true
    }
}
