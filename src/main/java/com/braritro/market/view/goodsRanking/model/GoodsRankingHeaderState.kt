package com.braritro.market.view.goodsRanking.model

/**
 * The state of a goods ranking's detail page: its header (cover, title, author, counts), the
 * page shown (detail or replies), the title bar's opacity, and how many goods the top list shows.
 * Some screens read the same values under other names (coverPic, intro, statsText...).
 */
/** What the header row of a ranking shows: its title, subtitle, description and author. */
interface GoodsRankingHeader {
    val title: String
    val subtitle: String
    val description: String
    val authorName: String
    val avatarUrl: String?
}

/** The header's state under the name that the header row reads it by. */
typealias RankingDetailUiState = GoodsRankingHeaderState

data class GoodsRankingHeaderState(
    val isLoaded: Boolean = false,
    val tabTitles: Map<Int, String> = emptyMap(),
    val uid: String = "",
    val userName: String = "",
    val cover: String = "",
    val userAvatar: String? = null,
    override val title: String = "",
    val message: String = "",
    val info: String = "",
    val isLiked: Boolean = false,
    val likeNum: Int = 0,
    val isCollected: Boolean = false,
    val favoriteNum: Int = 0,
    val replyNum: Int = 0,
    val shareNum: Int = 0,
    val visibleCount: Int = 10,
    val isOpenVote: Boolean = false,
    val isLikeLoading: Boolean = false,
    val selectedGoodsId: String = "",
    val isExpanded: Boolean = false,
    val showExpand: Boolean = false,
    val page: Int = 0,
    val alpha: Float = 0f,
    val showReplyInput: Int = 0,
) : GoodsRankingHeader {
    val coverPic get() = cover
    val imageUrl get() = cover
    val intro get() = message
    override val description get() = message
    val statsText get() = info
    override val subtitle get() = info
    override val avatarUrl get() = userAvatar
    override val authorName get() = userName
    val isFavorite get() = isLiked
    val hasMore get() = showExpand
    val canVote get() = isOpenVote
    val isVoteEnabled get() = isOpenVote
    val likeText get() = if (likeNum > 0) likeNum.toString() else ""
    val likeCountText get() = likeText
    val replyText get() = if (replyNum > 0) replyNum.toString() else ""
    val replyCountText get() = replyText

    /** Changes whenever any value changes, so a binding of the state is redone only then. */
    val version get() = hashCode()
}
