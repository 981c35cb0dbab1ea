package com.braritro.market.view.node.common

import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.model.GoodsListItem
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem

/** The goods rows of a node's linked goods list: its goods and goods feeds, other rows skipped. */
object GoodsRankingConverter {
    fun convert(list: List<Entity>): List<GoodsRankingItem> = list.mapNotNull {
        when (it) {
            is GoodsListItem -> GoodsRankingItem.fromGoodsListItem(it)
            is Feed -> GoodsRankingItem.fromFeed(it)
            else -> null
        }
    }
}

/** The goods row's data as the ranking's goods part draws it. */
fun GoodsRankingItem.toUiData() = com.braritro.market.view.goodsRanking.model.RankingGoodsItem(
    id = itemId, goodsId = goodsId, title = title, logo = imageUrl, url = url, description = text,
    images = imageUrls, user = userInfo, voteCount = voteCount, isVoted = isVoted,
)
