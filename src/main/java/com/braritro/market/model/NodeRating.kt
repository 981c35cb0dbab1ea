package com.braritro.market.model

/**
 * A user's rating of a node (a product, topic or app): its stars (0 to 5), whether the user owns
 * the node, the feed of the rating's text, and the user.
 */
class NodeRating(
    val rateId: String? = null,
    val extraForPoster: Any? = null,
    val canCallout: Int = 0,
    val calloutCount: Int = 0,
    val date: String? = null,
    val feedId: String? = null,
    val filterRating: Int = 0,
    val isOwner: Int = 0,
    lastUpdate: Long? = null,
    val message: String? = null,
    val star: Float = 0f,
    val showOwner: Int = 0,
    val status: String? = null,
    val userId: String? = null,
    val userInfo: UserInfo? = null,
    val v4HasRatingScore: Int = 0,
    val name: String? = null,
    val starDesc: String? = null,
    val averageScore: String? = null,
    val ownerAverageScore: String? = null,
) : SimpleEntity() {
    init {
        this.lastUpdate = lastUpdate
        if (entityType == null) entityType = "nodeRating"
    }
}
