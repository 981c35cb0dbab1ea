/*
 * Hosts swipe-to-dismiss content and connects the view model's dismiss state to gestures and
 * animation. Any write to that state recomposes this container and restarts the animation toward
 * the new state. The drag detector is attached only while the state reports itself draggable.
 */
package com.braritro.market.view.photo.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import com.braritro.market.view.photo.SwipeDismissViewModel
import com.braritro.market.view.photo.isDraggable

/**
 * Main Compose UI for SwipeDismiss
 */
@Composable
fun SwipeDismissContainer(
    modifier: Modifier = Modifier,
    swipeDismissViewModel: SwipeDismissViewModel,
    shareElementContent: @Composable (Modifier, Float) -> Unit,
    content: @Composable () -> Unit,
    onDragToDismiss: () -> Unit,
) {
    // Collecting as Compose state makes every write to dismissState.value, including the gesture
    // handler's, recompose this container.
    val swipeDismissState by swipeDismissViewModel.dismissState.collectAsState()
    val scope = rememberCoroutineScope()
    val windowInfo = LocalWindowInfo.current
    val density = LocalDensity.current
    // Window container size in pixels. Its height sets drag progress and the dismiss threshold,
    // and both dimensions go to the state animator.
    val intSize = windowInfo.containerSize

    // One manager is passed to the gesture handler, the state animator and the renderer, so all
    // three act on the same animated values.
    val animationManager = SwipeDismissAnimationManagers.rememberManager(
        viewModel = swipeDismissViewModel,
        scope = scope
    )

    // Initialize animation state
    animationManager.Initialize()

    // Create gesture handler
    val gestureHandler = SwipeDismissGestureHandler(
        viewModel = swipeDismissViewModel,
        animationManager = animationManager,
        scope = scope,
        screenHeight = intSize.height,
        onDragToDismiss = onDragToDismiss
    )

    // Create state animator
    val stateAnimator = SwipeDismissStateAnimator(
        viewModel = swipeDismissViewModel,
        animationManager = animationManager,
        scope = scope,
        screenWidth = intSize.width,
        screenHeight = intSize.height
    )

    // Handle state changes with animation
    LaunchedEffect(swipeDismissState) {
        // Keyed on the state, so a new state cancels any animation still running for the previous
        // one.
        stateAnimator.animateToState(swipeDismissState)
    }

    // Main container with gesture detection
    Box(
        modifier = modifier.then(
            if (swipeDismissState.isDraggable()) {
                gestureHandler.createGestureModifier()
            } else {
                // Without the pointer modifier no drags are detected, so a non-draggable state
                // cannot be interrupted by the user.
                Modifier
            }
        ),
        contentAlignment = Alignment.TopStart
    ) {
        renderSwipeDismiss(
            animationManager = animationManager,
            swipeState = swipeDismissState,
            shareElementContent = shareElementContent,
            content = content
        )
    }
}
