/*
 * Turns vertical drags into swipe-to-dismiss progress and decides on release whether to dismiss or
 * restore. A drag start sets Dragging and resets the shared animation values, and each move adds
 * its delta. End or cancel writes the next state to the view model, which the container's state
 * animator picks up. Start and move run in launched coroutines because the animation calls
 * suspend.
 */
package com.braritro.market.view.photo.widget

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import com.braritro.market.view.photo.SwipeDismissState
import com.braritro.market.view.photo.SwipeDismissViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles gesture detection and drag interactions
 */
class SwipeDismissGestureHandler(
    private val viewModel: SwipeDismissViewModel,
    private val animationManager: SwipeDismissAnimationManager,
    private val scope: CoroutineScope,
    private val screenHeight: Int,
    private val onDragToDismiss: () -> Unit,
) {
    fun createGestureModifier(): Modifier {
        // Keyed on screenHeight, so recomposition alone does not restart the running drag detector,
        // but a change in screen height does.
        return Modifier.pointerInput(screenHeight) {
            detectDragGestures(
                onDragStart = {
                    scope.launch { handleDragStart() }
                },
                onDragEnd = { handleDragEnd() },
                onDragCancel = { handleDragCancel() },
                onDrag = { change, dragAmount ->
                    scope.launch { handleDrag(change, dragAmount) }
                }
            )
        }
    }

    private suspend fun handleDragStart() {
        viewModel.dismissState.value = SwipeDismissState.Dragging
        animationManager.snapToValues(
            offsetX = 0f,
            offsetY = 0f,
            alpha = 1f,
            bgAlpha = 1f,
            scale = 1f
        )
    }

    private suspend fun handleDrag(change: PointerInputChange, dragAmount: Offset) {
        // Consuming the change keeps other detectors and parents from acting on the same movement.
        change.consume()
        val newOffsetY = animationManager.offsetYAnimatable.value + dragAmount.y
        // With an 1800 px height, offset 300 and a 60 px move, progress is 360 / 1800 = 0.2.
        // Upward offsets clamp to 0.
        val yPercentage = (newOffsetY / screenHeight).coerceIn(
            minimumValue = 0f,
            maximumValue = 1f
        )

        animationManager.updateDragValues(
            dragX = dragAmount.x,
            dragY = dragAmount.y,
            dragProgress = yPercentage
        )
    }

    private fun handleDragEnd() {
        // With an 1800 px height the threshold is 300. A release at offset 360 dismisses, while
        // one at 300 or above the start restores.
        val dismissThreshold = screenHeight / 6f
        if (animationManager.offsetYAnimatable.value > dismissThreshold) {
            viewModel.dismissState.value = SwipeDismissState.ToDismiss
            onDragToDismiss()
        } else {
            viewModel.dismissState.value = SwipeDismissState.RestoringDefaults
        }
    }

    private fun handleDragCancel() {
        viewModel.dismissState.value = SwipeDismissState.RestoringDefaults
    }
}
