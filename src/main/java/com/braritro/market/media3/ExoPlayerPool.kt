package com.braritro.market.media3

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager

/**
 * A few ExoPlayers built from a preload manager's builder (so they play what it preloads), lent to
 * the pages on screen one each: addPlayerListener hands a page its player, recycle takes it back,
 * reset stops them all and release ends them. At most maxSize players are built; past that the
 * player lent first is taken from its page. onRelease runs once they are ended (to end what owns
 * the builder).
 */
@OptIn(UnstableApi::class)
class ExoPlayerPool(
    private val maxSize: Int = 3,
    private val preloadBuilder: DefaultPreloadManager.Builder,
    private val onRelease: (() -> Unit)? = null,
) {
    private val idle = ArrayDeque<ExoPlayer>()
    private val lent = ArrayDeque<ExoPlayer>()
    private val taken = mutableMapOf<ExoPlayer, Int>()
    private var built = 0

    /** Hands onPlayer a player of the pool for the page at index. */
    fun addPlayerListener(index: Int, onPlayer: (ExoPlayer) -> Unit) {
        val player = idle.removeFirstOrNull()
            ?: if (built < maxSize) preloadBuilder.buildExoPlayer().also { built++ }
            else lent.removeFirst().also { it.stop(); it.clearMediaItems(); taken[it] = (taken[it] ?: 0) + 1 }
        lent.addLast(player)
        onPlayer(player)
    }

    /** Takes a page's player back, stopped and empty. */
    fun recycle(player: ExoPlayer) {
        if (player !in lent) return
        val stale = taken[player] ?: 0
        if (stale > 0) { taken[player] = stale - 1; return }
        lent.remove(player)
        player.stop()
        player.clearMediaItems()
        idle.addLast(player)
    }

    /** Stops the players lent out (the pages they play for have moved). */
    fun reset() = lent.forEach { it.pause() }

    fun release() {
        (idle + lent).forEach { it.release() }
        idle.clear()
        lent.clear()
        taken.clear()
        built = 0
        onRelease?.invoke()
    }
}
