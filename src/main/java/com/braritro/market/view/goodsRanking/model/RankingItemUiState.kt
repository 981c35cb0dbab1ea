package com.braritro.market.view.goodsRanking.model

import com.braritro.market.model.ImageUrl

/**
 * The form of one goods of a ranking (goodsListId): the goods, why the user recommends it and its
 * pictures. isFeed marks a recommendation that is a feed (feedId) rather than a note.
 */
data class RankingItemUiState(
    val goodsId: String = "",
    val goodsTitle: String = "",
    val goodsCover: String = "",
    val feedId: String = "",
    val goodsListId: String = "",
    val reason: String = "",
    val imageList: List<ImageUrl> = emptyList(),
    val isFeed: Boolean = false,
    val isEdit: Boolean = false,
)
