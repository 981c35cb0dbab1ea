package com.braritro.market.view.goodsRanking.model

import com.braritro.market.ThemeManager
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedReply
import com.braritro.market.model.GoodsListItem
import com.braritro.market.model.UserInfo
import com.braritro.market.util.DateUtils

/**
 * One goods of a ranking as the ranking's older page shows it: the goods (title, price and shop as
 * its subtitle, picture, link), why it is recommended (text, pictures), who recommended it and
 * when, its votes and the replies to it (the first one shown).
 */
class GoodsRankingItem(
    val itemId: String,
    val goodsId: String,
    val title: String,
    val subtitle: String,
    val text: String,
    val imageUrl: String,
    val imageUrls: List<String>,
    val url: String,
    val voteCount: Int,
    val isVoted: Boolean,
    val userInfo: UserInfo?,
    val dateline: Long,
    val replyCount: Int = 0,
    val reply: FeedReply? = null,
    val price: String = "",
) {
    val thumbUrl: String get() = imageUrl
    val userName: String get() = userInfo?.userName.orEmpty()
    val dateText: String get() = if (dateline > 0) DateUtils.getTimeDescription(ThemeManager.getContext(), dateline) else ""
    val timeText: String get() = if (voteCount > 0) "${voteCount}人投票" else ""

    /** Who recommended it. */
    val author: UserInfo? get() = userInfo

    /** A note shown above the text (markdown); none for the goods of a ranking. */
    val header: String? get() = null

    /** Replies go to the goods' page, so there is a reply action when it has one. */
    val canReply: Boolean get() = url.isNotEmpty()

    companion object {
        private fun of(item: RankingGoodsItem, dateline: Long, replyCount: Int) = GoodsRankingItem(
            item.id, item.goodsId, item.title, listOf(item.summary, item.mallName).filter { it.isNotEmpty() }.joinToString(" · "),
            item.description, item.logo, item.images, item.url, item.voteCount, item.isVoted, item.user, dateline, replyCount, price = item.summary,
        )

        @JvmStatic
        fun fromGoodsListItem(item: GoodsListItem): GoodsRankingItem = of(RankingGoodsItem.from(item), 0L, 0)

        /** A goods of a ranking's detail model. */
        @JvmStatic
        fun from(item: RankingGoodsItem): GoodsRankingItem = of(item, 0L, 0)

        @JvmStatic
        fun fromFeed(feed: Feed): GoodsRankingItem = of(RankingGoodsItem.fromFeed(feed), feed.dateline ?: 0L, feed.replyNum)
    }
}
