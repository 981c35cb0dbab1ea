package com.braritro.market.util

/**
 * Numbers for display: scores, counts and ratios.
 */
object ScoreFormatter {

    /** The value kept between min and max. */
    @JvmStatic
    fun normalize(value: Float, max: Float, min: Float): Float = value.coerceIn(min, max)
}
