/*
 * Moves a press tracker one step per call: from Pressed it waits for lift or cancellation and then
 * sets Idle, and from any other state it waits for a down and then sets Pressed.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.handleZoomClick(buttonState: MutableState<ButtonState>) {
    when (buttonState.value) {
        ButtonState.Pressed -> {
            waitForUpOrCancellation()
            buttonState.value = ButtonState.Idle
        }
        else -> {
            // A down already consumed by another handler still counts.
            awaitFirstDown(requireUnconsumed = false)
            buttonState.value = ButtonState.Pressed
        }
    }
}
