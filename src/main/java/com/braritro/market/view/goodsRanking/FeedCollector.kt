/*
 * A flow collector that stores each emitted Feed in the fragment's feed view model, so every new
 * emission replaces the one before.
 */
package com.braritro.market.view.goodsRanking

import com.braritro.market.model.Feed
import kotlinx.coroutines.flow.FlowCollector

internal class FeedCollector(private val fragment: GoodsRankingOldDetailFragment) : FlowCollector<Feed> {
    override suspend fun emit(value: Feed) {
        val feed = value
        fragment.getFeedViewModel().feed = feed
    }
}
