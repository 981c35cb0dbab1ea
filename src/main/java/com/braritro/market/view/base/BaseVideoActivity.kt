package com.braritro.market.view.base


import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A page that plays a video: it tells each position of its playback (playProgressFlow), which the
 * reading statistics take as the page being watched.
 */
open class BaseVideoActivity : BaseActivity() {
    private val playProgress = MutableSharedFlow<Long>(extraBufferCapacity = 1)

    fun playProgressFlow(): Flow<Long> = playProgress

    /** The player is at the position (milliseconds). */
    fun onPlayProgress(positionMs: Long) {
        playProgress.tryEmit(positionMs)
    }
}
