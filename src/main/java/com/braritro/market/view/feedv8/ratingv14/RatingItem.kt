package com.braritro.market.view.feedv8.ratingv14

/** One rated aspect of a rating (battery, screen...): its key, name, stars (0 to 5) and the word for each count of stars. */
data class RatingItem(val ratingKey: String, val ratingName: String, val rating: Int, val desc: Map<Int, String>,
                      val score: Float = rating * 2f, val label: String = "") {
    val key: String get() = ratingKey

    /** An item of a rating's radar: its name, the word of its average, and the average out of 10. */
    constructor(name: String, label: String, score: Float) :
            this(name, name, kotlin.math.round(score / 2f).toInt(), defaultStarDesc, score, label)

    companion object {
        val defaultStarDesc: Map<Int, String> = mapOf(0 to "", 1 to "很差", 2 to "较差", 3 to "还行", 4 to "推荐", 5 to "力荐")

        /** The word and the icon of each count of stars, 0 to 5, as the rating headers show them. */
        val starDescriptions: Map<Int, String> get() = defaultStarDesc
        val ratingTexts: List<String> = listOf("暂无评分", "很差", "较差", "还行", "推荐", "力荐")
        val ratingIcons: List<Int> = listOf(
            com.braritro.market.R.drawable.ic_rating_level_0, com.braritro.market.R.drawable.ic_rating_level_1,
            com.braritro.market.R.drawable.ic_rating_level_2, com.braritro.market.R.drawable.ic_rating_level_3,
            com.braritro.market.R.drawable.ic_rating_level_4, com.braritro.market.R.drawable.ic_rating_level_5)
        val labels: List<String> get() = ratingTexts
        val titles: List<String> get() = ratingTexts
        val icons: List<Int> get() = ratingIcons
    }
}
