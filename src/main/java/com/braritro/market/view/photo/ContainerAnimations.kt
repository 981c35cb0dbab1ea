/*
 * Four private suspend helpers each move one Compose Animatable (offset, scale, alpha or bgAlpha)
 * toward the matching field of a ContainerUiData target. Each suspends until its animation ends,
 * so running them together requires launching each in its own coroutine.
 */
package com.braritro.market.view.photo

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.unit.IntOffset

private suspend fun animateOffset(
    offsetAnimatable: Animatable<IntOffset, AnimationVector2D>,
    value: ContainerUiData
) {
    // animateTo uses its default spring spec, and starting another animateTo on the same
    // Animatable cancels this one, so the call may end early with a cancellation.
    offsetAnimatable.animateTo(
        value.offset
    )
}

private suspend fun animateScale(
    scaleAnimatable: Animatable<Float, AnimationVector1D>,
    value: ContainerUiData
) {
    scaleAnimatable.animateTo(
        value.scale
    )
}

private suspend fun animateAlpha(
    alphaAnimatable: Animatable<Float, AnimationVector1D>,
    value: ContainerUiData
) {
    alphaAnimatable.animateTo(
        value.alpha
    )
}

private suspend fun animateBgAlpha(
    bgAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    value: ContainerUiData
) {
    bgAlphaAnimatable.animateTo(
        value.bgAlpha
    )
}
