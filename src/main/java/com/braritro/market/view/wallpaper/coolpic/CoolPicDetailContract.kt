package com.braritro.market.view.wallpaper.coolpic

import com.braritro.market.log.LogManager
import com.braritro.market.model.Feed
import com.braritro.market.model.LikeResult

/** The picture page of a feed as its presenter sees it: the answers of its like and follow requests. */
interface CoolPicDetailContract {

    /** The feed is liked (isLike) or not, as the server counted it. */
    fun onLikeResult(isLike: Boolean, result: LikeResult) {
    }

    fun onFollowResult(isFollowing: Boolean, error: Throwable?)

    /** Shows the feed's like, collect, share and follow state. */
    fun bindFeed(feed: Feed)

    fun onError(error: Throwable) {
        LogManager.getLogger().error("coolpic", error)
    }
}
