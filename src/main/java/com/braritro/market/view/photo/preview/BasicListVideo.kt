/*
 * Plays one video URI on a Media3 Player supplied by the caller, inside a Compose box that stays
 * invisible until playback is running and a frame has been drawn. When videoUri changes, an effect
 * attaches a remembered listener, loads the item with playWhenReady off and prepares it. The
 * listener then starts playback on READY and mirrors player events into remembered MutableState
 * flags. When the controller is a LivePhotoVideoController, the listener also passes those events
 * to it; other controller types receive nothing. Disposal for the same key detaches the listener
 * and resets both the flags and the controller, through the small read and write helpers at the
 * end.
 */
package com.braritro.market.view.photo.preview

import androidx.annotation.OptIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.compose.PlayerSurface
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.braritro.market.media3.ExoPlayerPool

@OptIn(UnstableApi::class, ExperimentalGlideComposeApi::class)
@Composable
fun BasicListVideo(
    player: Player,
    videoUri: String,
    modifier: Modifier = Modifier,
    soundEnabled: Boolean = true,
    replayWhenReady: Boolean = true,
    restartOnPlay: Boolean = true,
    controller: PlayerController? = null,
    aspectRatio: Float = 1f,
    onVideoShowCallback: ((Boolean) -> Unit)? = null
) {
    // Set when playback reaches STATE_ENDED and cleared only on dispose, so once a video ends,
    // later READY states never restart it for the same URI.
    val showEnd = remember { mutableStateOf(false) }
    // True from the first READY until IDLE, an error or disposal; the READY branch uses it to tell
    // the first READY from later ones.
    val showPrepared = remember { mutableStateOf(false) }
    // True while the player is buffering; READY, IDLE, an error and disposal clear it.
    val showReady = remember { mutableStateOf(false) }
    val showPlaying = remember { mutableStateOf(false) }
    val showing = remember { mutableStateOf(false) }
    // Starts at the aspectRatio argument; because remember has no key, later changes to that
    // argument are ignored and only video size events update it.
    val ratio = remember { mutableStateOf(aspectRatio) }
    // Rewinds only when restartOnPlay is set and the position is past zero. For example, at 3200
    // ms it seeks to 0 and then plays, while at 0 it just plays.
    val playVideo = remember(player, restartOnPlay) { { if (player.currentPosition > 0 && restartOnPlay) player.seekTo(0); player.play() } }
    // Remembered without keys, so the same listener instance is added and removed across URI
    // changes.
    val playerListener = remember {
        object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // showPlaying is half of the visibility check below, so pausing or stopping hides
                // the surface again.
                writeStarted(showPlaying, isPlaying)
                (controller as? LivePhotoVideoController)?.setPlaying(isPlaying)
            }
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> {
                        writeReady(showReady, true)
                    }
                    Player.STATE_ENDED -> {
                        writeStarted(showPlaying, false)
                        writeEnded(showEnd, true)
                        (controller as? LivePhotoVideoController)?.setPlaying(false)
                        (controller as? LivePhotoVideoController)?.setEnded(true)
                    }
                    Player.STATE_READY -> {
                        writeReady(showReady, false)
                        // Read before the flag is set, so it is true only for the first READY
                        // since the last IDLE, error or disposal, which is also when the
                        // controller receives setPrepared(true).
                        val firstReady = !readPending(showPrepared)
                        if (!readPending(showPrepared)) {
                            writePending(showPrepared, true)
                            (controller as? LivePhotoVideoController)?.setPrepared(true)
                        }
                        writePending(showPrepared, true)
                        // Since playWhenReady is false, this call is what starts playback. It runs
                        // on every READY until the video ends, then playback stays stopped. Only the
                        // first READY may rewind; later ones resume from the current position.
                        if (replayWhenReady && !readFlag(showEnd)) { if (firstReady) playVideo() else player.play() }
                    }
                    Player.STATE_IDLE -> {
                        writeReady(showReady, false)
                        writePending(showPrepared, false)
                        (controller as? LivePhotoVideoController)?.setPrepared(false)
                    }
                }
            }
            /**
             * An error clears every visibility flag, so the surface hides and the callback reports
             * false; showEnd is left as it was.
             */
            override fun onPlayerError(error: PlaybackException) {
                writeReady(showReady, false)
                writePending(showPrepared, false)
                writeStarted(showPlaying, false)
                writeShowing(showing, false)
                (controller as? LivePhotoVideoController)?.setPrepared(false)
                (controller as? LivePhotoVideoController)?.setPlaying(false)
            }
            /**
             * The other half of the visibility condition; it stays true through pauses until an
             * error or disposal.
             */
            override fun onRenderedFirstFrame() { super.onRenderedFirstFrame(); writeShowing(showing, true) }
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                // A zero height is skipped so that the division below never divides by zero. For
                // example, 1920x1080 with pixel ratio 1 gives about 1.78, and 720x1080 with pixel
                // ratio 4/3 gives 960/1080, about 0.89.
                if (videoSize.height != 0) {
                    writeAspectRatio(ratio, (1f * videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height)
                }
            }
        }
    }
    LaunchedEffect(videoUri) {
        // An empty URI does nothing: no listener is attached and the player is not prepared, so
        // the surface stays hidden.
        if (videoUri.isNotEmpty()) {
            try {
                // The listener is added before prepare so that it sees the BUFFERING and READY
                // changes prepare triggers; with playWhenReady off, starting playback is left to
                // the READY branch.
                player.addListener(playerListener)
                player.setMediaItem(MediaItem.fromUri(videoUri))
                player.repeatMode = Player.REPEAT_MODE_OFF
                player.playWhenReady = false
                player.prepare()
                player.volume = if (soundEnabled) 1f else 0f
                (controller as? LivePhotoVideoController)?.bind(player)
            } catch (e: Exception) { e.printStackTrace() }
        }
    }
    // Also runs on first composition, repeating the volume set in the setup effect; 1f is full
    // volume and 0f mutes.
    LaunchedEffect(soundEnabled) { player?.volume = if (soundEnabled) 1f else 0f }
    DisposableEffect(videoUri) {
        onDispose {
            // If removing the listener throws, the player is released instead.
            try { player?.removeListener(playerListener) } catch (e: Exception) { player?.release() }
            (controller as? LivePhotoVideoController)?.bind(null)
            (controller as? LivePhotoVideoController)?.setPrepared(false)
            (controller as? LivePhotoVideoController)?.setPlaying(false)
            (controller as? LivePhotoVideoController)?.setEnded(false)
            // Resetting showEnd and showPrepared here lets the next URI play again and have its
            // first READY treated as a first READY.
            writePending(showPrepared, false); writeStarted(showPlaying, false); writeReady(showReady, false); writeShowing(showing, false); writeEnded(showEnd, false)
        }
    }
    // The surface stays invisible until playback runs and a first frame is rendered
    val showVideo = isReady(showPlaying) && isShowing(showing)
    // Fires on first composition with false, and again on each change of visibility.
    LaunchedEffect(showVideo) { onVideoShowCallback?.invoke(showVideo) }
    // Using alpha instead of removing the surface keeps the PlayerSurface composed and attached
    // while hidden, so a first frame can render and set showing.
    Box(modifier = modifier.aspectRatio(getAspectRatio(ratio)).alpha(if (!showVideo) 0f else 1f), contentAlignment = Alignment.TopStart) {
        PlayerSurface(player, Modifier)
    }
}
/**
 * Plain accessors over the remembered states; reading them during composition, as the showVideo
 * check does, makes Compose recompose when the values change.
 */
private fun isFlagSet(s: MutableState<Boolean>) = s.value
private fun isPending(s: MutableState<Boolean>) = s.value
private fun isReady(s: MutableState<Boolean>) = s.value
private fun isShowing(s: MutableState<Boolean>) = s.value
private fun getAspectRatio(s: MutableState<Float>) = s.value
private fun setEnded(s: MutableState<Boolean>, on: Boolean) { s.value = on }
private fun setPending(s: MutableState<Boolean>, on: Boolean) { s.value = on }
private fun setStarted(s: MutableState<Boolean>, on: Boolean) { s.value = on }
private fun setReady(s: MutableState<Boolean>, on: Boolean) { s.value = on }
private fun setShowing(s: MutableState<Boolean>, on: Boolean) { s.value = on }
private fun setAspectRatio(s: MutableState<Float>, ratio: Float) { s.value = ratio }
/**
 * Public wrappers used by the listener; each one forwards unchanged to its private counterpart.
 */
fun readFlag(s: MutableState<Boolean>) = isFlagSet(s)
fun writeEnded(s: MutableState<Boolean>, on: Boolean) = setEnded(s, on)
fun readPending(s: MutableState<Boolean>) = isPending(s)
fun writePending(s: MutableState<Boolean>, on: Boolean) = setPending(s, on)
fun writeStarted(s: MutableState<Boolean>, on: Boolean) = setStarted(s, on)
fun writeReady(s: MutableState<Boolean>, on: Boolean) = setReady(s, on)
fun writeShowing(s: MutableState<Boolean>, on: Boolean) = setShowing(s, on)
fun writeAspectRatio(s: MutableState<Float>, ratio: Float) = setAspectRatio(s, ratio)
/**
 * Unlike playVideo, this rewinds whenever the position is nonzero, with no restartOnPlay check.
 */
fun PlayerController.rewindAndPlay() { if (currentPosition != 0L) seekTo(0); play() }
/**
 * The pool is captured on first composition only, since remember has no key; the controller is a
 * LivePhotoVideoController, so the casts in BasicListVideo succeed for it.
 */
@Composable fun rememberLivePhotoVideoController(playerPool: ExoPlayerPool): PlayerController = remember { LivePhotoVideoController(playerPool) }
