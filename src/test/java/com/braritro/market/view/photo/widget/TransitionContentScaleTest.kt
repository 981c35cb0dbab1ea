/*
 * Checks that TransitionContentScale at fraction 0.5 gives a scale factor halfway between Crop and
 * Fit, on both axes.
 */
package com.braritro.market.view.photo.widget

import androidx.compose.ui.geometry.Size
import org.junit.Assert.assertEquals
import org.junit.Test

class TransitionContentScaleTest {

    @Test
    fun halfWayBetweenCropAndFitGivesTheMeanFactor() {
        // A 100 x 50 picture in a 100 x 100 box: Crop 2.0, Fit 1.0.
        val factor = TransitionContentScale(0.5f).computeScaleFactor(Size(100f, 50f), Size(100f, 100f))
        // (2.0 + 1.0) / 2 = 1.5; the 0.001 tolerance absorbs float rounding.
        assertEquals(1.5f, factor.scaleX, 0.001f)
        assertEquals(1.5f, factor.scaleY, 0.001f)
    }
}
