/*
 * Sets isTapping to true while a press lasts, and back to false once it is released or cancelled.
 */
package com.braritro.market.widget.emotion

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

suspend fun PressGestureScope.emotionItemPress(isTapping: MutableState<Boolean>, offset: Offset) {
    isTapping.value = true
    tryAwaitRelease()
    isTapping.value = false
}
