package com.braritro.market.view.photo.preview

import androidx.media3.common.Player
import com.braritro.market.media3.ExoPlayerPool

/** Play controls of one video and what it is doing. */
abstract class PlayerController {
    abstract val isPlaying: Boolean
    abstract val isPrepared: Boolean
    abstract val isEnded: Boolean
    abstract val currentPosition: Long
    abstract fun play()
    abstract fun pause()
    abstract fun seekTo(positionMs: Long)

    /** Plays from the start when autoPlay (once the video is ready), else pauses. */
    fun start(autoPlay: Boolean) {
        if (!autoPlay) pause() else if (isPrepared && !isPlaying) rewindAndPlay()
    }
}

/**
 * The controls of a live photo's video: the player it is bound to (a player of the pool, by
 * BasicListVideo) and the states the player reports.
 */
class LivePhotoVideoController(@Suppress("UNUSED_PARAMETER") playerPool: ExoPlayerPool) : PlayerController() {
    private var player: Player? = null
    private var playing = false
    private var prepared = false
    private var ended = false

    override val isPlaying get() = playing
    override val isPrepared get() = prepared
    override val isEnded get() = ended
    override val currentPosition get() = player?.currentPosition ?: 0L

    fun bind(player: Player?) {
        this.player = player
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun setPrepared(prepared: Boolean) {
        this.prepared = prepared
    }

    fun setEnded(ended: Boolean) {
        this.ended = ended
    }

    override fun play() {
        ended = false
        player?.play()
    }

    override fun pause() {
        player?.pause()
    }

    override fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }
}
