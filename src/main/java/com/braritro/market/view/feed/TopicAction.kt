package com.braritro.market.view.feed

import android.content.Context
import android.net.Uri
import com.braritro.market.manager.ActionManager
import com.braritro.market.util.UriActionUtils

/** A topic's in-app URL ("/t/<tag>", or the app's scheme "market-app://t/<tag>") opens the topic's page, as its row does. */
object TopicAction : UriActionUtils.UriAction() {
    private fun tag(uri: Uri): String? = UriActionUtils.pageArgument(uri, "t")

    override fun matches(uri: Uri): Boolean = tag(uri) != null

    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        ActionManager.startTopicFeedActivity(context, tag(uri))
    }
}
