package com.braritro.market.viewholder

import com.braritro.market.model.Feed

/** How a feed's card is drawn in the lists. */
object FeedCardHelper {
    /** A compact card: a short text without pictures. */
    fun isCompact(feed: Feed): Boolean = feed.pic.isNullOrEmpty() && feed.message.orEmpty().length < 100
}
