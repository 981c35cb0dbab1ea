package com.braritro.market.view.feed

import android.content.Context
import android.net.Uri
import com.braritro.market.manager.ActionManager
import com.braritro.market.util.UriActionUtils

/** A feed's in-app URL ("/feed/<id>", or the app's scheme "market-app://feed/<id>") opens its detail. */
object FeedAction : UriActionUtils.UriAction() {
    private fun feedId(uri: Uri): String? {
        val segments = if (UriActionUtils.isWebHost(uri)) listOfNotNull(uri.host) + uri.pathSegments
        else if (UriActionUtils.isAppScheme(uri)) uri.pathSegments else return null
        return if (segments.size == 2 && segments[0] == "feed") segments[1] else null
    }

    override fun matches(uri: Uri): Boolean = feedId(uri) != null

    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        ActionManager.startFeedDetailActivity(context, feedId(uri), null)
    }
}
