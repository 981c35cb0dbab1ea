package com.braritro.market.view.album

import android.content.Context
import android.net.Uri
import com.braritro.market.manager.ActionManager
import com.braritro.market.util.UriActionUtils

/** An album's in-app URL ("/album/<id>", or the app's scheme "market-app://album/<id>") opens the album's page. */
object AlbumAction : UriActionUtils.UriAction() {
    private fun albumId(uri: Uri): String? {
        val segments = if (UriActionUtils.isWebHost(uri)) listOfNotNull(uri.host) + uri.pathSegments
        else if (UriActionUtils.isAppScheme(uri)) uri.pathSegments else return null
        return if (segments.size == 2 && segments[0] == "album") segments[1] else null
    }

    override fun matches(uri: Uri): Boolean = albumId(uri) != null

    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        ActionManager.startAlbumDetailActivity(context, albumId(uri))
    }
}
