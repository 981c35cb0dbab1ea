package com.braritro.market.view.feedv8

/** The colours of a rating's hearts by the score (0 to 5). */
object RatingColors {
    @JvmField
    val colors = intArrayOf(0xFFD7D7D7.toInt(), 0xFF9E9E9E.toInt(), 0xFFFF9800.toInt(), 0xFFFFC107.toInt(), 0xFF8BC34A.toInt(), 0xFFF44336.toInt())
}
