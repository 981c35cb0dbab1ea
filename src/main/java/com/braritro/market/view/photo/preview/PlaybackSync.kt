/*
 * Brings the controller's playing state in line with the requested playback flag.
 */
package com.braritro.market.view.photo.preview

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.syncPlayback(controller: PlayerController, internalEnablePlayback: Boolean) {
    when {
        controller.isPlaying && !internalEnablePlayback -> controller.pause()
        // Playback resumes only when the player is prepared and not ended, so a clip that has
        // finished is not restarted here.
        !controller.isPlaying && internalEnablePlayback && controller.isPrepared && !controller.isEnded -> {
            startPlayback(controller)
        }
    }
}
