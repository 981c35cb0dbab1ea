/*
 * Runs the show, reset and dismiss animations for each dismiss state and moves the state machine
 * forward once each animation ends. animateToState picks a branch for the new state. Each animated
 * branch launches a coroutine on scope that drives animationManager and then writes the follow-up
 * state into viewModel.dismissState. Whether viewModel.bounds is empty decides between a
 * rect-based animation and a plain scale-and-fade one. Because of launch, callers return before
 * the animation finishes.
 */
package com.braritro.market.view.photo.widget

import android.graphics.Rect
import androidx.compose.animation.core.tween
import com.braritro.market.view.photo.SwipeDismissState
import com.braritro.market.view.photo.SwipeDismissViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.max

class SwipeDismissStateAnimator(
    private val viewModel: SwipeDismissViewModel,
    private val animationManager: SwipeDismissAnimationManager,
    private val scope: CoroutineScope,
    private val screenWidth: Int,
    private val screenHeight: Int
) {
    private suspend fun animateToDefault() {
        scope.launch {
            animationManager.animateReset(tween(300))
            val currentState = viewModel.dismissState
            // Only settle to Default if nothing else changed the state during the reset
            if (currentState.value == SwipeDismissState.RestoringDefaults) {
                viewModel.dismissState.value = SwipeDismissState.Default
            }
        }
    }

    private fun onDragging() {
    }

    private suspend fun animateDismiss() {
        val dismissBounds = viewModel.bounds
        // An empty rect has no position to shrink toward, so the content scales and fades in
        // place.
        if (dismissBounds.isEmpty) {
            animateSimpleDismiss()
        } else {
            animateScaleBackDismiss(dismissBounds)
        }
    }

    private fun onDismissed() {

    }

    private suspend fun animateInit() {
        val bounds = viewModel.bounds
        if (bounds.isEmpty) {
            animateSimpleInit()
        } else {
            animateScaleFromInit(bounds)
        }
    }

    private suspend fun animateScaleBackDismiss(startRect: Rect) {
        // The offset and scale are computed before launch, so they use the rect as it was when
        // dismissal began.
        val (targetOffsetX, targetOffsetY) = computeCenterOffset(startRect)
        val targetScale = computeScale(startRect)

        scope.launch {
            animationManager.animateToValues(
                offsetX = targetOffsetX,
                offsetY = targetOffsetY,
                scale = targetScale,
                bgAlpha = 0f,
                alpha = 0f,
                animationSpec = tween(300)
            )
            // Dismissed is set only after the 300 ms animation completes.
            viewModel.dismissState.value = SwipeDismissState.Dismissed
        }
    }

    private suspend fun animateSimpleDismiss() {
        scope.launch {
            // This reads the scale when the coroutine starts, so a drag-zoomed image still shrinks
            // to 30% of its current size.
            val scale = 0.3f * animationManager.scale
            animationManager.animateToValues(
                scale = scale,
                bgAlpha = 0f,
                alpha = 0f,
                animationSpec = tween(300)
            )
            viewModel.dismissState.value = SwipeDismissState.Dismissed
        }
    }

    private suspend fun animateScaleFromInit(startRect: Rect) {
        val (targetOffsetX, targetOffsetY) = computeCenterOffset(startRect)
        val targetScale = computeScale(startRect)
        scope.launch {
            // The snap puts the content over the source rect with no frame in between, and the
            // next call grows it from there to full screen.
            animationManager.snapToValues(
                offsetX = targetOffsetX,
                offsetY = targetOffsetY,
                scale = targetScale,
                bgAlpha = 0f,
                alpha = 0f
            )

            animationManager.animateToValues(
                offsetX = 0f,
                offsetY = 0f,
                scale = 1f,
                bgAlpha = 1f,
                alpha = 1f,
                animationSpec = tween(400)
            )

            // Reaching Default here goes through animateToState again, which runs a reset toward
            // zero offset and scale 1.
            viewModel.dismissState.value = SwipeDismissState.Default
        }
    }

    private suspend fun animateSimpleInit() {
        val targetScale = 0.8f
        scope.launch {
            animationManager.snapToValues(
                scale = targetScale,
                bgAlpha = 0f,
                alpha = 0f
            )

            animationManager.animateToValues(
                scale = 1f,
                bgAlpha = 1f,
                alpha = 1f,
                animationSpec = tween(300)
            )

            viewModel.dismissState.value = SwipeDismissState.Default
        }
    }

    /**
     * This returns the vector from the screen centre to the rect centre. On a 1080x1920 screen, a
     * rect centred at (270, 480) gives (-270, -480).
     */
    private fun computeCenterOffset(rect: Rect): Pair<Float, Float> {
        val startCenterX = rect.centerX().toFloat()
        val startCenterY = rect.centerY().toFloat()
        val targetX = startCenterX - screenWidth / 2f
        val targetY = startCenterY - screenHeight / 2f
        return targetX to targetY
    }

    private fun computeScale(rect: Rect): Float {
        val scaleX = rect.width().toFloat() / screenWidth
        val scaleY = rect.height().toFloat() / screenHeight
        // The larger ratio is used, so the scaled screen covers the rect in both directions. A
        // 540x480 rect on a 1080x1920 screen gives max(0.5, 0.25) = 0.5.
        return max(scaleX, scaleY)
    }

    suspend fun animateToState(
        newState: SwipeDismissState
    ) {
        when (newState) {
            SwipeDismissState.Default -> animateToDefault()
            SwipeDismissState.Dragging -> onDragging()
            SwipeDismissState.RestoringDefaults -> animateToDefault()
            SwipeDismissState.ToDismiss -> animateDismiss()
            SwipeDismissState.Dismissed -> onDismissed()
            SwipeDismissState.Initing -> animateInit()
        }
    }
}
