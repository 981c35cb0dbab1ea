package com.braritro.market.view.goodsRanking.model

import com.braritro.market.model.Feed
import com.braritro.market.model.GoodsListItem
import com.braritro.market.model.UserInfo

/**
 * One goods of a ranking as its detail page shows it: the goods (title, picture, price, shop,
 * link), why it was recommended (description, images), who added it and its votes. id is the
 * ranking item's id, which votes and deletes name.
 */
/** The goods of a ranking as its pictures' viewer names it. */
typealias RankingGoodsDetail = RankingGoodsItem

data class RankingGoodsItem(
    val id: String = "",
    val feedId: String = "",
    val goodsId: String = "",
    val title: String = "",
    val logo: String = "",
    val summary: String = "",
    val mallName: String = "",
    val url: String = "",
    val description: String = "",
    val images: List<String> = emptyList(),
    val user: UserInfo? = null,
    val voteCount: Int = 0,
    val isVoted: Boolean = false,
) {
    val itemId get() = id
    val content get() = description
    val pics get() = images
    val imageUrls get() = images

    companion object {
        /** An item that a user added with a note and pictures. */
        fun from(item: GoodsListItem) = RankingGoodsItem(
            id = item.id ?: "",
            feedId = item.feedId ?: "",
            goodsId = item.productGoodsId ?: "",
            title = item.productGoodsTitle ?: "",
            logo = item.productGoodsLogo ?: "",
            summary = item.price ?: "",
            mallName = item.mallName ?: "",
            url = item.url ?: "",
            description = item.note ?: "",
            images = item.pic?.split(",")?.filter { it.isNotEmpty() } ?: emptyList(),
            user = item.userInfo,
            voteCount = item.voteNum,
            isVoted = item.isVote == 1,
        )

        /** An item that a feed recommending the goods stands for. */
        fun fromFeed(feed: Feed): RankingGoodsItem {
            val goods = feed.feedGoods
            return RankingGoodsItem(
                id = feed.goodsListInfo?.itemId ?: "",
                feedId = feed.id ?: "",
                goodsId = goods?.id ?: "",
                title = goods?.title ?: feed.extraTitle ?: "",
                logo = goods?.cover ?: feed.extraPic ?: "",
                summary = goods?.price ?: "",
                mallName = goods?.mallName ?: "",
                url = goods?.url ?: feed.extraUrl ?: "",
                description = feed.message ?: "",
                images = feed.picArray ?: emptyList(),
                user = feed.userInfo,
                voteCount = feed.goodsListInfo?.voteNum ?: 0,
                isVoted = feed.goodsListInfo?.isVote == 1,
            )
        }
    }
}
