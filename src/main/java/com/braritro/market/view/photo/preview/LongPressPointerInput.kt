/*
 * Lets the long-press release loop be used as a PointerInputEventHandler, passing it the
 * controller, the haptics and the long-press state.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class LongPressPointerInput(
    private val controller: PlayerController,
    private val hapticFeedback: HapticFeedback,
    private val isLongPressStarted: MutableState<Boolean>,
) : PointerInputEventHandler {
    /**
     * awaitLongPressRelease loops forever, so this call suspends until the pointer-input coroutine
     * is cancelled.
     */
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            awaitLongPressRelease(controller, hapticFeedback, isLongPressStarted)
        }
    }
}
