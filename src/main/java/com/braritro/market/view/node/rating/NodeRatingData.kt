package com.braritro.market.view.node.rating

/**
 * What a node's rating list asks for: the node (id, and type: 7 a product, 3 a topic), and its
 * filter: stars (null all), the owners' only (owner 1), with a comment or not (commentType "1",
 * "0", or RatingFilter.allType) and with detailed scores only (ratingType 1, else -1).
 */
data class NodeRatingData(
    val id: String = "",
    val targetType: String = "",
    val commentType: String = RatingFilter.allType,
    val star: String? = null,
    val owner: Int = 0,
    val ratingType: Int = -1,
)

object RatingFilter {
    /** Ratings with a comment and without. */
    const val allType = "-1"
}

object NodeRatingCommentType {
    const val defaultValue = RatingFilter.allType
}
