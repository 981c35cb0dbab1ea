/*
 * Acts as a dispose result that, when the effect ends, clears the created flag and releases the
 * current player.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.braritro.market.media3.WrapExoPlayer

class VideoDisposeEffect(
    private val isVideoCreatedState: MutableState<Boolean>,
    private val playerState: MutableState<WrapExoPlayer?>
) : DisposableEffectResult {

    override fun dispose() {
        setControlsVisibleFlag(isVideoCreatedState, false)
        // If no player was ever set, the value is null and only the flag is cleared.
        playerState.value?.release()
    }
}
