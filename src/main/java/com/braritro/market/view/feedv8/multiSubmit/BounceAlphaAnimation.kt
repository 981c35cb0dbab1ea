/*
 * Animates a float up to 1 over 300 ms at a constant rate, starting after the given delay in
 * milliseconds; the call suspends until the animation ends.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal suspend fun animateBounceAlpha(value: Animatable<Float, AnimationVector1D>, delay: Int) {
    value.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 300,
            delayMillis = delay,
            easing = LinearEasing
        )
    )
}
