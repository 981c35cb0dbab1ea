/*
 * Watches pointer events and pauses playback when the finger is lifted after a long-press preview.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

suspend fun AwaitPointerEventScope.awaitLongPressRelease(
    controller: PlayerController,
    hapticFeedback: HapticFeedback,
    isLongPressStarted: MutableState<Boolean>
) {
    // The loop has no exit, so only cancellation of the pointer scope ends it.
    while (true) {
        val event = awaitPointerEvent()
        // Press and move events are read and ignored, so only a lift can pause.
        if (event.type == PointerEventType.Release) {
            // The pause and the GestureEnd haptic need both a playing controller and
            // isPreviewActive(isLongPressStarted); otherwise a release does nothing.
            if (controller.isPlaying && isPreviewActive(isLongPressStarted)) {
                controller.pause()
                hapticFeedback.performHapticFeedback(HapticFeedbackType.GestureEnd)
            }
        }
    }
}
