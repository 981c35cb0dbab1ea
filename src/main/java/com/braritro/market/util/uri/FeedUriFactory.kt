package com.braritro.market.util.uri

import android.net.Uri
import com.braritro.market.model.Feed

/** The address of a feed's page: the feed's own url, else /feed/<id>, which the app's router opens. */
class FeedUriFactory private constructor() {

    fun toUri(feed: Feed): Uri =
        Uri.parse(feed.url?.takeIf { it.isNotEmpty() } ?: "/feed/${feed.id}")

    companion object {
        @JvmStatic
        val instance = FeedUriFactory()

        @JvmStatic
        fun create(feed: Feed): Uri = instance.toUri(feed)

        /** The feed page's address as a string, for the url starters. */
        @JvmStatic
        fun buildFeedUrl(feed: Feed): String = instance.toUri(feed).toString()
    }
}
