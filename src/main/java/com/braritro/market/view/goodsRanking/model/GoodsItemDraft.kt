package com.braritro.market.view.goodsRanking.model

import com.braritro.market.model.ImageUrl

/**
 * A goods about to be added to a ranking (feedId) or whose recommendation is edited: the goods
 * (id, link, title, cover) and the recommendation's text and pictures.
 */
data class GoodsItemDraft(
    val id: String = "",
    val url: String = "",
    val title: String = "",
    val feedId: String = "",
    val content: String = "",
    val images: List<ImageUrl> = emptyList(),
    val fromRanking: Boolean = false,
    val isEdit: Boolean = false,
    val cover: String = "",
)
