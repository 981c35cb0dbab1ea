package com.braritro.market.view.wallpaper.coolpic

import com.braritro.market.manager.DataManager
import com.braritro.market.model.Feed
import com.braritro.market.util.RxUtils

/** Likes the feed and follows its author through the API, and keeps the feed the page shows. */
class CoolPicDetailPresenter(var feed: Feed, private val view: CoolPicDetailContract) {

    /** Likes the feed, or takes the like back when isLike. A failure shows the feed as it was. */
    fun toggleLike(isLike: Boolean) {
        val manager = DataManager.getInstance()
        (if (isLike) manager.unlikeFeed(feed.id) else manager.likeFeed(feed.id))
                .compose(RxUtils.applyIOSchedulers())
                .map(RxUtils.checkResult())
                .subscribe({ view.onLikeResult(!isLike, it.data ?: return@subscribe) }, { view.bindFeed(feed); view.onError(it) })
    }

    /** Follows the author, or stops following when isFollowing. */
    fun toggleFollow(isFollowing: Boolean) {
        val manager = DataManager.getInstance()
        (if (isFollowing) manager.unfollowUser(feed.uid) else manager.followUser(feed.uid))
                .compose(RxUtils.applyIOSchedulers())
                .map(RxUtils.checkResult())
                .subscribe({ view.onFollowResult(!isFollowing, null) }, { view.onFollowResult(!isFollowing, it) })
    }

    fun updateFeed(feed: Feed) {
        this.feed = feed
        view.bindFeed(feed)
    }
}
