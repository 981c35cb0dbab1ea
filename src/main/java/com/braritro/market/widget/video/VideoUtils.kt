package com.braritro.market.widget.video

import com.braritro.market.ThemeManager
import com.braritro.market.model.Feed
import com.bumptech.glide.Glide

/** The videos of the feeds in the lists. */
object VideoUtils {
    /** The feed's video (its media info), or null when it has none. */
    @JvmStatic
    fun getFeedVideo(feed: Feed): VideoModel? = parseVideo(feed.mediaInfo)?.toVideoModel()

    /** The feed's video, an empty one when it has none. */
    fun getVideoInfo(feed: Feed): VideoModel = getFeedVideo(feed) ?: VideoModel.empty()

    /** Loads the cover of the feed's video ahead, so the card shows it at once. */
    @JvmStatic
    fun preload(feed: Feed) {
        val cover = getFeedVideo(feed)?.cover?.takeIf { it.isNotEmpty() } ?: return
        Glide.with(ThemeManager.getApplication()).load(cover).preload()
    }
}
