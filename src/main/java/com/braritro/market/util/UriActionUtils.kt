package com.braritro.market.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.braritro.market.R
import com.braritro.market.manager.ActionManager
import com.braritro.market.util.uri.UrlMapperAction

/**
 * Opens a URL: the first UriAction that matches it takes it, else Fallback opens a web page in
 * the app's web view and hands any other URL to the system by Intent. In-app URLs are paths ("/feed/1") or use the app's scheme
 * (StringUtils.INTERNAL_SCHEME, "market-app://feed/1").
 */
object UriActionUtils {

    abstract class UriAction {
        open val actionName: String get() = javaClass.simpleName

        abstract fun matches(uri: Uri): Boolean

        open fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {}

        open fun takeAction(context: Context, uri: Uri, any: Array<Any>?) = handle(context, uri, any)
    }

    /** Any URL: a web page (http, https) in WebViewActivity, titled by the first extra; else the app that the system picks. */
    object Fallback : UriAction() {
        override fun matches(uri: Uri) = true

        override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
            if (uri.scheme == "http" || uri.scheme == "https") {
                ActionManager.startWebViewActivity(context, uri.toString(), extras?.firstOrNull() as? String)
            } else {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, R.string.msg_no_app_to_open, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /** The actions of the in-app URLs, tried in order. */
    private val actions = listOf<UriAction>(com.braritro.market.util.uri.ShareAction, com.braritro.market.view.main.DataListAction,
        com.braritro.market.view.feed.FeedAction, com.braritro.market.view.user.UserAction, com.braritro.market.util.uri.InterstitialAdAction(),
        com.braritro.market.util.uri.ApkAction, com.braritro.market.view.product.ProductAction, com.braritro.market.view.album.AlbumAction,
        com.braritro.market.view.feed.TopicAction, UrlMapperAction)

    /** An in-app path without a scheme. */
    @JvmStatic
    fun isAppScheme(uri: Uri): Boolean = uri.scheme == null

    /** A URL of the app's own scheme, whose host names the page. */
    @JvmStatic
    fun isWebHost(uri: Uri): Boolean = uri.scheme == StringUtils.INTERNAL_SCHEME

    /** The one argument of an in-app page's URL ("/<page>/<argument>", "market-app://<page>/<argument>"), or null. */
    @JvmStatic
    fun pageArgument(uri: Uri, page: String): String? {
        val segments = if (isWebHost(uri)) listOfNotNull(uri.host) + uri.pathSegments
        else if (isAppScheme(uri)) uri.pathSegments else return null
        return if (segments.size == 2 && segments[0] == page) segments[1] else null
    }

    @JvmStatic
    fun openUrl(context: Context, url: String?, extras: Array<Any>? = null): Boolean {
        if (url.isNullOrBlank()) return false
        val uri = Uri.parse(url)
        (actions.firstOrNull { it.matches(uri) } ?: Fallback).takeAction(context, uri, extras)
        return true
    }
}
