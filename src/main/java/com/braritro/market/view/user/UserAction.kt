package com.braritro.market.view.user

import android.content.Context
import android.net.Uri
import com.braritro.market.manager.ActionManager
import com.braritro.market.util.UriActionUtils

/** A user's in-app URL ("/u/<uid or name>", or the app's scheme "market-app://u/<uid or name>") opens the user's page. */
object UserAction : UriActionUtils.UriAction() {
    private fun user(uri: Uri): String? = UriActionUtils.pageArgument(uri, "u")

    override fun matches(uri: Uri): Boolean = user(uri) != null

    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        ActionManager.startUserSpaceActivity(context, user(uri))
    }
}
