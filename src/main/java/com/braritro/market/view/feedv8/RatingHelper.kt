package com.braritro.market.view.feedv8

import android.widget.RatingBar

/** The stars of a rating shown on a bar (of five). */
object RatingHelper {
    fun applyRating(bar: RatingBar, stars: Int) {
        bar.numStars = 5
        bar.stepSize = 1f
        bar.rating = stars.coerceIn(0, 5).toFloat()
    }

    /** Makes the bar a display that a tap does not change. */
    fun resetRating(bar: RatingBar) {
        bar.setIsIndicator(true)
    }
}
