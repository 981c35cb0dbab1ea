package com.braritro.market.view.feedv8.multiSubmit

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * buttonState is both read and written here to choose the next wait.
 */
internal suspend fun PointerInputScope.zoomClickPointerHandler(buttonState: MutableState<ButtonState>) {
    // Handles a single state transition; the handler restarts when the state changes.
    awaitPointerEventScope {
        handleZoomClick(buttonState)
    }
}
