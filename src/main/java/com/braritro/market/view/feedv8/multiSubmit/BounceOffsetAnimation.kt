/*
 * Animates a float through a fixed bounce that ends at 0, over 300 ms after the given delay, with
 * keyframe values spaced evenly across the duration.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.keyframes

internal suspend fun animateBounceOffset(value: Animatable<Float, AnimationVector1D>, delay: Int) {
    value.animateTo(
        targetValue = 0f,
        animationSpec = keyframes {
            durationMillis = 300
            delayMillis = delay
            val count = 5
            // 300 / 5 gives 60, so the values land at 0, 60, 120, 180 and 240 ms, and the last 60
            // ms run from 0 to the target 0.
            val durationPerStep = durationMillis / count
            val keyframeValues = arrayOf(
                36f,
                -16f,
                10f,
                10f,
                0f
            )
            val range = 0 until count
            for (i in range) {
                keyframeValues[i] at durationPerStep * i
            }
        }
    )
}
