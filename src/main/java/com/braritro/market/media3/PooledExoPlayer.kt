/*
 * Exposes an ExoPlayer given by the caller through the plain Player interface, with each method,
 * override or not, doing nothing but forwarding to that one player. The class holds no state of
 * its own beyond that reference, so the media list, listeners, surfaces and playback state all
 * live in the wrapped player, and anything done to that player directly also shows through this
 * wrapper. Calls keep the wrapped player's order: media items are set, then prepare runs, then
 * play or setPlayWhenReady starts output, and release ends use of both objects. A few deprecated
 * window-style members that are not overrides map onto their media-item counterparts.
 */
package com.braritro.market.media3

import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.Size
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer

/**
 * The opt-in lets the class body use unstable Media3 API without marking the whole class unstable;
 * members that carry their own UnstableApi mark still ask their callers to opt in.
 */
@OptIn(UnstableApi::class)
class PooledExoPlayer(
    /** Every override forwards to this player, given by the caller. */
    private val player: ExoPlayer
) : Player {

    /**
     * Listeners are registered on the wrapped player rather than kept here, so removeListener must
     * get the same instance, and a listener added straight to the ExoPlayer can be removed through
     * this wrapper as well.
     */
    override fun addListener(listener: Player.Listener) = player.addListener(listener)
    override fun addMediaItem(index: Int, mediaItem: MediaItem) = player.addMediaItem(index, mediaItem)
    override fun addMediaItems(index: Int, mediaItems: List<MediaItem>) = player.addMediaItems(index, mediaItems)
    override fun canAdvertiseSession(): Boolean = player.canAdvertiseSession()
    override fun clearMediaItems() = player.clearMediaItems()
    override fun clearVideoSurface() = player.clearVideoSurface()
    override fun clearVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) = player.clearVideoSurfaceHolder(surfaceHolder)
    override fun clearVideoSurfaceView(surfaceView: SurfaceView?) = player.clearVideoSurfaceView(surfaceView)
    override fun clearVideoTextureView(textureView: TextureView?) = player.clearVideoTextureView(textureView)
    @Deprecated("Deprecated in Java")
    override fun decreaseDeviceVolume() = player.decreaseDeviceVolume()
    /**
     * Player methods must be called on the thread of this looper; since it is the wrapped player's
     * looper, the wrapper keeps that thread rule unchanged.
     */
    override fun getApplicationLooper(): Looper = player.applicationLooper
    override fun getAudioAttributes(): AudioAttributes = player.audioAttributes
    override fun getAvailableCommands(): Player.Commands = player.availableCommands
    /**
     * Share of the current content that is buffered, held to 0 through 100 by the annotation's
     * contract.
     */
    @IntRange(from = 0L, to = 100L)
    override fun getBufferedPercentage(): Int = player.bufferedPercentage
    override fun getBufferedPosition(): Long = player.bufferedPosition
    override fun getContentBufferedPosition(): Long = player.contentBufferedPosition
    override fun getContentDuration(): Long = player.contentDuration
    override fun getContentPosition(): Long = player.contentPosition
    /**
     * Both ad indices are C.INDEX_UNSET while no ad is playing, so check isPlayingAd before
     * reading them.
     */
    override fun getCurrentAdGroupIndex(): Int = player.currentAdGroupIndex
    override fun getCurrentAdIndexInAdGroup(): Int = player.currentAdIndexInAdGroup
    override fun getCurrentCues(): CueGroup = player.currentCues
    override fun getCurrentLiveOffset(): Long = player.currentLiveOffset
    /**
     * Nullable because there is no manifest while nothing is prepared or when the source has none.
     */
    @UnstableApi
    override fun getCurrentManifest(): Any? = player.currentManifest
    override fun getCurrentMediaItem(): MediaItem? = player.currentMediaItem
    override fun getCurrentMediaItemIndex(): Int = player.currentMediaItemIndex
    override fun getCurrentPeriodIndex(): Int = player.currentPeriodIndex
    override fun getCurrentPosition(): Long = player.currentPosition
    override fun getCurrentTimeline(): Timeline = player.currentTimeline
    override fun getCurrentTracks(): Tracks = player.currentTracks
    /**
     * Forwards to the wrapped player's own deprecated getter rather than to
     * getCurrentMediaItemIndex, so both paths give whatever the ExoPlayer reports.
     */
    @Deprecated("Deprecated in Java")
    @UnstableApi
    override fun getCurrentWindowIndex(): Int = player.currentWindowIndex
    override fun getDeviceInfo(): DeviceInfo = player.deviceInfo
    @IntRange(from = 0L)
    override fun getDeviceVolume(): Int = player.deviceVolume
    override fun getDuration(): Long = player.duration
    /**
     * This limit is the cut-off that seekToPrevious uses to choose between restarting the current
     * item and moving back one item.
     */
    override fun getMaxSeekToPreviousPosition(): Long = player.maxSeekToPreviousPosition
    override fun getMediaItemAt(index: Int): MediaItem = player.getMediaItemAt(index)
    override fun getMediaItemCount(): Int = player.mediaItemCount
    override fun getMediaMetadata(): MediaMetadata = player.mediaMetadata
    override fun getNextMediaItemIndex(): Int = player.nextMediaItemIndex
    @Deprecated("Deprecated in Java")
    @UnstableApi
    override fun getNextWindowIndex(): Int = player.nextWindowIndex
    /**
     * playWhenReady only records the wish to play; isPlaying also needs the ready state and no
     * suppression reason, so the two can differ while buffering.
     */
    override fun getPlayWhenReady(): Boolean = player.playWhenReady
    override fun getPlaybackParameters(): PlaybackParameters = player.playbackParameters
    override fun getPlaybackState(): Int = player.playbackState
    override fun getPlaybackSuppressionReason(): Int = player.playbackSuppressionReason
    override fun getPlayerError(): PlaybackException? = player.playerError
    override fun getPlaylistMetadata(): MediaMetadata = player.playlistMetadata
    override fun getPreviousMediaItemIndex(): Int = player.previousMediaItemIndex
    @Deprecated("Deprecated in Java")
    @UnstableApi
    override fun getPreviousWindowIndex(): Int = player.previousWindowIndex
    override fun getRepeatMode(): Int = player.repeatMode
    override fun getSeekBackIncrement(): Long = player.seekBackIncrement
    override fun getSeekForwardIncrement(): Long = player.seekForwardIncrement
    override fun getShuffleModeEnabled(): Boolean = player.shuffleModeEnabled
    @UnstableApi
    override fun getSurfaceSize(): Size = player.surfaceSize
    override fun getTotalBufferedDuration(): Long = player.totalBufferedDuration
    override fun getTrackSelectionParameters(): TrackSelectionParameters = player.trackSelectionParameters
    override fun getVideoSize(): VideoSize = player.videoSize
    @FloatRange(from = 0.0, to = 1.0)
    override fun getVolume(): Float = player.volume
    /**
     * Not marked override, so it is reachable only through a PooledExoPlayer reference, not a
     * Player one; it answers exactly as hasNextMediaItem.
     */
    @Deprecated("Deprecated in Java")
    @UnstableApi
    fun hasNext(): Boolean = player.hasNextMediaItem()
    override fun hasNextMediaItem(): Boolean = player.hasNextMediaItem()
    /**
     * Routed like hasNext, to hasNextMediaItem, and likewise callable only on this type.
     */
    @Deprecated("Deprecated in Java")
    @UnstableApi
    fun hasNextWindow(): Boolean = player.hasNextMediaItem()
    override fun hasPreviousMediaItem(): Boolean = player.hasPreviousMediaItem()
    @Deprecated("Deprecated in Java")
    override fun increaseDeviceVolume() = player.increaseDeviceVolume()
    override fun isCommandAvailable(command: Int): Boolean = player.isCommandAvailable(command)
    override fun isCurrentMediaItemDynamic(): Boolean = player.isCurrentMediaItemDynamic()
    override fun isCurrentMediaItemLive(): Boolean = player.isCurrentMediaItemLive()
    override fun isCurrentMediaItemSeekable(): Boolean = player.isCurrentMediaItemSeekable()
    @Deprecated("Deprecated in Java")
    @UnstableApi
    override fun isCurrentWindowDynamic(): Boolean = player.isCurrentWindowDynamic()
    @Deprecated("Deprecated in Java")
    @UnstableApi
    override fun isCurrentWindowLive(): Boolean = player.isCurrentWindowLive()
    @Deprecated("Deprecated in Java")
    @UnstableApi
    override fun isCurrentWindowSeekable(): Boolean = player.isCurrentWindowSeekable()
    override fun isDeviceMuted(): Boolean = player.isDeviceMuted()
    override fun isLoading(): Boolean = player.isLoading()
    override fun isPlaying(): Boolean = player.isPlaying()
    override fun isPlayingAd(): Boolean = player.isPlayingAd()
    override fun moveMediaItem(currentIndex: Int, newIndex: Int) = player.moveMediaItem(currentIndex, newIndex)
    override fun moveMediaItems(fromIndex: Int, toIndex: Int, newIndex: Int) = player.moveMediaItems(fromIndex, toIndex, newIndex)
    /**
     * Goes to seekToNextMediaItem, not seekToNext, so it never jumps to a live edge and does
     * nothing when there is no next item.
     */
    @Deprecated("Deprecated in Java")
    @UnstableApi
    fun next() = player.seekToNextMediaItem()
    override fun mute() = player.mute()
    override fun unmute() = player.unmute()
    override fun pause() = player.pause()
    override fun play() = player.play()
    override fun prepare() = player.prepare()
    /**
     * Releases the caller-given player itself, so the caller loses that player too; neither it nor
     * this wrapper can play again after this call.
     */
    override fun release() = player.release()
    override fun removeListener(listener: Player.Listener) = player.removeListener(listener)
    override fun removeMediaItem(index: Int) = player.removeMediaItem(index)
    override fun removeMediaItems(fromIndex: Int, toIndex: Int) = player.removeMediaItems(fromIndex, toIndex)
    override fun replaceMediaItem(index: Int, mediaItem: MediaItem) = player.replaceMediaItem(index, mediaItem)
    override fun replaceMediaItems(fromIndex: Int, toIndex: Int, mediaItems: List<MediaItem>) = player.replaceMediaItems(fromIndex, toIndex, mediaItems)
    override fun seekBack() = player.seekBack()
    override fun seekForward() = player.seekForward()
    override fun seekTo(mediaItemIndex: Int, positionMs: Long) = player.seekTo(mediaItemIndex, positionMs)
    override fun seekToDefaultPosition() = player.seekToDefaultPosition()
    /**
     * When there is no next item but the current one is live, this moves to the live edge, which
     * the MediaItem variant below never does.
     */
    override fun seekToNext() = player.seekToNext()
    override fun seekToNextMediaItem() = player.seekToNextMediaItem()
    @Deprecated("Deprecated in Java")
    @UnstableApi
    fun seekToNextWindow() = player.seekToNextMediaItem()
    /**
     * Unlike seekToPreviousMediaItem, this restarts the current item once the position is past
     * getMaxSeekToPreviousPosition: with a 3000 ms limit, at 5000 ms it seeks to 0 in the same
     * item, while at 2000 ms it moves to the previous item if one exists.
     */
    override fun seekToPrevious() = player.seekToPrevious()
    override fun seekToPreviousMediaItem() = player.seekToPreviousMediaItem()
    @Deprecated("Deprecated in Java")
    @UnstableApi
    fun seekToPreviousWindow() = player.seekToPreviousMediaItem()
    /**
     * With handleAudioFocus true the wrapped player requests and gives up audio focus itself and
     * reacts to focus changes by pausing or lowering volume.
     */
    override fun setAudioAttributes(audioAttributes: AudioAttributes, handleAudioFocus: Boolean) = player.setAudioAttributes(audioAttributes, handleAudioFocus)
    @Deprecated("Deprecated in Java")
    override fun setDeviceMuted(muted: Boolean) = player.setDeviceMuted(muted)
    /**
     * The suppression keeps the call to the wrapped deprecated setter from raising a warning; the
     * overload with flags further down is the non-deprecated form.
     */
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun setDeviceVolume(@IntRange(from = 0L) deviceVolume: Int) = player.setDeviceVolume(deviceVolume)
    override fun setMediaItem(mediaItem: MediaItem) = player.setMediaItem(mediaItem)
    override fun setMediaItems(mediaItems: List<MediaItem>) = player.setMediaItems(mediaItems)
    override fun setPlayWhenReady(playWhenReady: Boolean) = player.setPlayWhenReady(playWhenReady)
    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) = player.setPlaybackParameters(playbackParameters)
    /**
     * Speed must be above zero; only speed changes and the current pitch stays, whereas
     * setPlaybackParameters replaces both values.
     */
    override fun setPlaybackSpeed(@FloatRange(from = 0.0, fromInclusive = false) speed: Float) = player.setPlaybackSpeed(speed)
    override fun setPlaylistMetadata(playlistMetadata: MediaMetadata) = player.setPlaylistMetadata(playlistMetadata)
    override fun setRepeatMode(repeatMode: Int) = player.setRepeatMode(repeatMode)
    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) = player.setShuffleModeEnabled(shuffleModeEnabled)
    override fun setTrackSelectionParameters(trackSelectionParameters: TrackSelectionParameters) = player.setTrackSelectionParameters(trackSelectionParameters)
    override fun setVideoSurface(surface: Surface?) = player.setVideoSurface(surface)
    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) = player.setVideoSurfaceHolder(surfaceHolder)
    override fun setVideoSurfaceView(surfaceView: SurfaceView?) = player.setVideoSurfaceView(surfaceView)
    override fun setVideoTextureView(textureView: TextureView?) = player.setVideoTextureView(textureView)
    /**
     * This 0 to 1 volume scales only this player's output and is separate from the device volume
     * set by the setDeviceVolume overloads.
     */
    override fun setVolume(@FloatRange(from = 0.0, to = 1.0) volume: Float) = player.setVolume(volume)
    override fun stop() = player.stop()
    /**
     * Appends after the last item, while the overloads taking an index insert before that
     * position.
     */
    override fun addMediaItem(mediaItem: MediaItem) = player.addMediaItem(mediaItem)
    override fun addMediaItems(mediaItems: List<MediaItem>) = player.addMediaItems(mediaItems)
    override fun clearVideoSurface(surface: Surface?) = player.clearVideoSurface(surface)
    override fun decreaseDeviceVolume(deviceVolume: Int) = player.decreaseDeviceVolume(deviceVolume)
    override fun increaseDeviceVolume(deviceVolume: Int) = player.increaseDeviceVolume(deviceVolume)
    /**
     * Seeks within the current item only; the two-argument seekTo also switches item.
     */
    override fun seekTo(positionMs: Long) = player.seekTo(positionMs)
    override fun seekToDefaultPosition(mediaItemIndex: Int) = player.seekToDefaultPosition(mediaItemIndex)
    override fun setDeviceMuted(muted: Boolean, flags: Int) = player.setDeviceMuted(muted, flags)
    override fun setDeviceVolume(@IntRange(from = 0L) deviceVolume: Int, flags: Int) = player.setDeviceVolume(deviceVolume, flags)
    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) = player.setMediaItem(mediaItem, startPositionMs)
    /**
     * startWindowIndex is the media item index to start at, and a start position of C.TIME_UNSET
     * means that item's default position.
     */
    override fun setMediaItems(mediaItems: List<MediaItem>, startWindowIndex: Int, startPositionMs: Long) = player.setMediaItems(mediaItems, startWindowIndex, startPositionMs)
    /**
     * With resetPosition false the current index and position are kept where the new list allows;
     * with true playback starts from the first item's default position.
     */
    override fun setMediaItem(mediaItem: MediaItem, resetPosition: Boolean) = player.setMediaItem(mediaItem, resetPosition)
    override fun setMediaItems(mediaItems: List<MediaItem>, resetPosition: Boolean) = player.setMediaItems(mediaItems, resetPosition)

    companion object

}
