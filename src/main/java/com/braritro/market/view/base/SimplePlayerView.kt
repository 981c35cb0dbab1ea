/*
 * Wraps a given ExoPlayer in a FrameLayout that holds a PlayerView filling the whole view, with a
 * ProgressBar centred on top of it. The player is bound to the PlayerView, and the listener is
 * registered, only while the view is attached to a window, and both are undone on detach. The
 * listener shows the spinner while buffering. It hides the spinner once playback runs and on idle,
 * ready, ended or error. When playback reaches the end, it rewinds to the start and pauses. Log
 * text is built inside DebugLog lambdas.
 */
package com.braritro.market.view.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.braritro.market.manager.DebugLog

/**
 * There is no (Context, AttributeSet) constructor, so this view can only be created in code with
 * its player, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
@UnstableApi
class SimplePlayerView(context: Context, player: ExoPlayer) : FrameLayout(context) {

    /**
     * These lateinit fields are assigned in init, before any attach or listener callback can read
     * them.
     */
    private lateinit var player: ExoPlayer
    private lateinit var loadingBar: ProgressBar
    private lateinit var playerView: PlayerView
    /**
     * The callbacks read loadingBar and player only when they fire, which happens after
     * addListener in onAttachedToWindow, so both are set by then.
     */
    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                loadingBar.visibility = GONE
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    loadingBar.visibility = VISIBLE
                    DebugLog.log { logBuffering() }
                }

                Player.STATE_IDLE, Player.STATE_READY, Player.STATE_ENDED -> {
                    loadingBar.visibility = GONE
                    if (playbackState == Player.STATE_ENDED) {
                        DebugLog.log { logEnded() }
                        // Rewinding and clearing playWhenReady leaves the player paused at zero,
                        // so a later play starts from the beginning instead of at the end.
                        player.seekTo(0)
                        player.playWhenReady = false
                    }
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            loadingBar.visibility = GONE
            DebugLog.log { logPlayerError(error) }
        }

        private fun logBuffering() = "SimplePlayerView: Buffering"
        private fun logEnded() = "SimplePlayerView: Ended"
        private fun logPlayerError(error: PlaybackException) =
            "SimplePlayerView: PlayerError - ${error.message}"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attach listener and player when view is attached
        player.addListener(playerListener)
        playerView.player = player
        DebugLog.log { logAttached() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener and binding are undone on every detach and redone on attach. The view never
        // releases the player, so its creator keeps ownership.
        player.removeListener(playerListener)
        playerView.player = null
        DebugLog.log { logDetached() }
    }

    init {
        // The player's surface fills the view; the spinner sits over it, centred, until playback runs.
        this.player = player
        playerView = PlayerView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        loadingBar = ProgressBar(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)) }
    }

    private fun logAttached() = "SimplePlayerView: Attached to window"
    private fun logDetached() = "SimplePlayerView: Detached from window"
}
