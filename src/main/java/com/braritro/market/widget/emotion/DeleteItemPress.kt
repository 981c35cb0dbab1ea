/*
 * Repeats a delete action while a press is held. After 600 ms, it calls onDel and gives long-press
 * haptic feedback every 50 ms until the press is released or cancelled.
 */
package com.braritro.market.widget.emotion

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun PressGestureScope.deleteItemPress(scope: CoroutineScope, onDel :()-> Unit, view: View, offset: Offset ) {
    val job = scope.launch(block = {
        delay(600)
        while (true) {
            onDel()
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            delay(50)
        }
    })
    tryAwaitRelease()
    // Cancelling the job ends the loop. A release within 600 ms means onDel never runs.
    job.cancel()
}
