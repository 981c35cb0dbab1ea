package com.braritro.market.view.photo.preview

import android.content.Context
import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import com.braritro.market.media3.ExoPlayerPool
import com.braritro.market.media3.RankedPreloadControl

/**
 * The live photo videos of a pager: the pool that lends each page a player (also its player
 * controller) and the preload manager whose ranks follow the page shown.
 */
@OptIn(UnstableApi::class)
class VideoToolkit(
    private val loadControl: RankedPreloadControl,
    private val playerPool: ExoPlayerPool,
    private val preloadManager: DefaultPreloadManager,
) {
    val player get() = playerPool

    fun getPlayerController() = playerPool

    fun getController() = playerPool

    /** The page at index is shown: the videos nearest it are preloaded first. */
    fun play(index: Int) {
        loadControl.setCurrentPlayingIndex(index)
        preloadManager.setCurrentPlayingIndex(index)
        preloadManager.invalidate()
    }

    fun onPageSelected(index: Int) = play(index)
}

@OptIn(UnstableApi::class)
object PreloadManagerFactory {
    /**
     * A preload manager ranked by loadControl and a pool of three players that play what it loads;
     * releasing the pool releases the manager.
     */
    fun create(context: Context, loadControl: RankedPreloadControl): Pair<DefaultPreloadManager, ExoPlayerPool> {
        val builder = DefaultPreloadManager.Builder(context.applicationContext, loadControl)
        val manager = builder.build()
        return manager to ExoPlayerPool(maxSize = 3, preloadBuilder = builder, onRelease = manager::release)
    }
}

@Composable
fun rememberVideoToolkit(): VideoToolkit = rememberListVideoToolKit()

/** Plays the video again from its start. */
fun restartPlayback(controller: PlayerController) = controller.rewindAndPlay()

fun startPlayback(controller: PlayerController) = controller.play()

/** The flags of a preview page: whether it is zoomed (preview active), its video made, its controls shown. */
fun isPreviewActive(state: MutableState<Boolean>) = state.value

fun setPreviewActiveFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun setVideoReadyFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun setControlsVisibleFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
