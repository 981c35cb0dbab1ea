package com.braritro.market.view.album

import android.content.Context
import android.net.Uri
import com.braritro.market.manager.ActionManager
import com.braritro.market.util.UriActionUtils

/** An album's in-app URL ("/album/<id>", or the app's scheme "market-app://album/<id>") opens the album's page. */
object AlbumAction : UriActionUtils.UriAction() {
    private fun albumId(uri: Uri): String? = UriActionUtils.pageArgument(uri, "album")

    override fun matches(uri: Uri): Boolean = albumId(uri) != null

    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        ActionManager.startAlbumDetailActivity(context, albumId(uri))
    }
}
