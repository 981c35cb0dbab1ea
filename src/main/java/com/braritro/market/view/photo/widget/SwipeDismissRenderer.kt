/*
 * Draws a swipe-to-dismiss view by applying the animation manager's offset, scale and alpha either
 * to the normal content or to a caller-supplied shared element. renderSwipeDismiss chooses between
 * them from the swipe state: Initing, ToDismiss and RestoringDefaults draw the shared element
 * instead of the content, and every other state draws the content.
 */
package com.braritro.market.view.photo.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import com.braritro.market.view.photo.SwipeDismissState
import kotlinx.coroutines.delay

@Composable
private fun renderContent(
    manager: SwipeDismissAnimationManager,
    content: @Composable () -> Unit
) {
    // The manager is read inside the offset and graphicsLayer lambdas, so its values are read
    // during layout and drawing.
    Box(
        modifier = Modifier
            .offset { manager.offset }
            .graphicsLayer {
                val scale = manager.scale
                scaleX = scale
                scaleY = scale
                alpha = manager.alpha
            },
        contentAlignment = Alignment.TopStart) {
            content.invoke()
    }
}

@Composable
private fun renderShareElement(
    manager: SwipeDismissAnimationManager,
    shareElementContent: @Composable (Modifier, Float) -> Unit
) {
    // Alpha is handed to the caller rather than set on this layer, so the caller decides what
    // fades.
    shareElementContent(
        Modifier
            .offset { manager.offset }
            .graphicsLayer {
                val scale = manager.scale
                scaleX = scale
                scaleY = scale
            },
        manager.alpha
    )
}

private fun isSwipeActive(state: SwipeDismissState): Boolean {
    return when (state) {
        SwipeDismissState.Initing,
        SwipeDismissState.ToDismiss,
        SwipeDismissState.RestoringDefaults -> true
        else -> false
    }
}

@Composable
fun renderSwipeDismiss(
    animationManager: SwipeDismissAnimationManager,
    swipeState: SwipeDismissState,
    shareElementContent: @Composable (Modifier, Float) -> Unit,
    content: @Composable () -> Unit
) {
    val initDataReady = remember { mutableStateOf(false) }
    val shouldRenderShareElement = isSwipeActive(state = swipeState)
    // Keyed on swipeState, so the effect restarts on each state change, and a change during the
    // delay cancels it.
    LaunchedEffect(key1 = swipeState) {
        when (swipeState) {
            SwipeDismissState.Initing -> {
                // Keep the shared element hidden for 16 ms while initing
                initDataReady.value = false
                delay(16)
                initDataReady.value = true
            }
            else -> {
                initDataReady.value = true
            }
        }
    }
    if (!shouldRenderShareElement) {
        renderContent(animationManager, content)
    }

    // While Initing and not yet ready, neither branch draws, so nothing shows until the 16 ms
    // delay ends.
    if (shouldRenderShareElement && (swipeState != SwipeDismissState.Initing || initDataReady.value)) {
        renderShareElement(animationManager, shareElementContent)
    }
}
