package com.braritro.market.media3

import androidx.media3.common.ForwardingPlayer
import androidx.media3.exoplayer.ExoPlayer

/**
 * A pool's player lent to one page (playInListMode 0: it plays on its own, not one of a list's in
 * turn). release() hands it back to the pool instead of ending it.
 */
class WrapExoPlayer(
    private val exoPlayer: ExoPlayer,
    private val controlWrapper: ExoPlayerPool,
    playInListMode: Int = 0,
) : ForwardingPlayer(exoPlayer) {
    override fun release() = controlWrapper.recycle(exoPlayer)
}
