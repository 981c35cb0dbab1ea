/*
 * Matches internal-scheme links whose host is "share" and passes their "text" query parameter to
 * ActionManager.shareText, as both of its text arguments.
 */
package com.braritro.market.util.uri

import android.content.Context
import android.net.Uri
import com.braritro.market.manager.ActionManager
import com.braritro.market.util.StringUtils
import com.braritro.market.util.UriActionUtils

/** "market-app://share?text=..." shares the text through the system's share sheet. */
object ShareAction : UriActionUtils.UriAction() {
    override fun matches(uri: Uri): Boolean = uri.scheme == StringUtils.INTERNAL_SCHEME && uri.host == "share"

    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        // A link without a text parameter shares an empty string instead of failing.
        val text = uri.getQueryParameter("text").orEmpty()
        ActionManager.shareText(context, text, text)
    }
}
