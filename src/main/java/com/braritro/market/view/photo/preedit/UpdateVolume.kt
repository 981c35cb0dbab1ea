/*
 * Sets the current player's volume to 1 when sound is enabled or 0 when muted. With no player
 * present, it does nothing.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/**
 * 更新音量的挂起函数
 */
internal suspend fun updateVolume(
    soundEnabled: Boolean,
    playerState: MutableState<ExoPlayer?>
) {
    playerState.value?.volume = if (soundEnabled) 1f else 0f
}
