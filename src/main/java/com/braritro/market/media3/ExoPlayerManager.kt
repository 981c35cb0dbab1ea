package com.braritro.market.media3

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer

/** Players of single live photos: getPlayer builds one once setContext has been given a context. */
object ExoPlayerManager {
    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    fun getPlayer(): ExoPlayer? = context?.let { ExoPlayer.Builder(it).build() }

    fun releasePlayer(player: ExoPlayer) = player.release()
}
