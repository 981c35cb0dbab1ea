/*
 * Blends the Crop and Fit scale factors by a fixed fraction, so content can move smoothly between
 * filling and fitting its bounds.
 */
package com.braritro.market.view.photo.widget

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.ScaleFactor

class TransitionContentScale(
    private val fraction: Float
) : ContentScale {

    private fun lerp(start: Float, stop: Float, fraction: Float): Float {
        return (start + fraction * (stop - start))
    }

    override fun computeScaleFactor(
        srcSize: Size,
        dstSize: Size
    ): ScaleFactor {
        val minScale = ContentScale.Crop.computeScaleFactor(srcSize, dstSize)
        val maxScale = ContentScale.Fit.computeScaleFactor(srcSize, dstSize)
        // A fraction of 0 gives Crop and 1 gives Fit. For a 100x200 source in 200x200, Crop is 2
        // and Fit is 1, so 0.5 gives 1.5.
        val scaleX = lerp(minScale.scaleX, maxScale.scaleX, fraction)
        val scaleY = lerp(minScale.scaleY, maxScale.scaleY, fraction)
        return ScaleFactor(scaleX, scaleY)
    }
}
