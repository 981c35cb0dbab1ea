package com.braritro.market.view.feedv8.statis

import com.braritro.market.model.Feed
import org.json.JSONObject

/**
 * How far a feed was read on its detail page: the share of its page scrolled through (percent), the
 * time spent on it (tenths of a second) and the number of its hundredths read (progressIndex).
 * Kept one a line in FeedReadingStorage until FeedReadingManager uploads it.
 */
data class FeedProgress(
    val feedId: String,
    val feedType: String = "",
    val uid: String = "",
    val scrollToVerticalRatio: Int = 0,
    val browseTime: Int = 0,
    val progressIndex: Int = 0,
    val time: Long = 0,
) {
    fun toJson(): JSONObject = JSONObject()
        .put("id", feedId)
        .put("feedType", feedType)
        .put("uid", uid)
        .put("scrollToVerticalRatio", scrollToVerticalRatio)
        .put("browseTime", browseTime)
        .put("progressIndex", progressIndex)
        .put("time", time)

    fun serialize(): JSONObject = toJson()

    /** The progress to keep, stamped with the time it ends; null when nothing of the feed was read. */
    fun getNext(): FeedProgress? =
        if (browseTime <= 0 && progressIndex <= 0 && scrollToVerticalRatio <= 0) null
        else copy(time = System.currentTimeMillis())

    companion object {
        @JvmStatic
        fun fromFeed(feed: Feed): FeedProgress = FeedProgress(feed.id.orEmpty(), feed.feedType.orEmpty(), feed.uid.orEmpty())

        @JvmStatic
        fun parse(line: String): FeedProgress {
            val o = JSONObject(line)
            return FeedProgress(
                o.getString("id"), o.optString("feedType"), o.optString("uid"), o.optInt("scrollToVerticalRatio"),
                o.optInt("browseTime"), o.optInt("progressIndex"), o.optLong("time"),
            )
        }
    }
}
