package com.braritro.market.view.goodsRanking.model

import com.braritro.market.model.Feed
import com.braritro.market.model.FunThings

/**
 * Posted on the event bus when an existing ranking was edited: the pages that show it take the
 * new form values.
 */
class ModifyGoodsRankingEvent(val state: RankingUiState) {

    fun matches(feed: Feed) = state.id != null && state.id == feed.id

    /** The feed with the edited title, description, cover and goods list settings. */
    fun apply(feed: Feed): Feed {
        val info = FunThings.newBuilder(feed.goodsListInfo ?: FunThings())
            .isOpenVote(if (state.isOpenVote) 1 else 0)
            .topLimit(state.topLimit)
            .build()
        return Feed.newBuilder(feed)
            .messageTitle(state.title)
            .message(state.description)
            .extraPic(state.coverUrl)
            .goodsListInfo(info)
            .build()
    }
}
