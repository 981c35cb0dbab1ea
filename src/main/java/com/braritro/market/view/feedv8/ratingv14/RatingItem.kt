package com.braritro.market.view.feedv8.ratingv14

/** One rated aspect of a rating (battery, screen...): its key, name, stars (0 to 5) and the word for each count of stars. */
data class RatingItem(val ratingKey: String, val ratingName: String, val rating: Int, val desc: Map<Int, String>) {
    val key: String get() = ratingKey

    companion object {
        val defaultStarDesc: Map<Int, String> = mapOf(0 to "", 1 to "很差", 2 to "较差", 3 to "还行", 4 to "推荐", 5 to "力荐")
    }
}
