/*
 * Routes http(s) links whose host is in a fixed host set to a matching shop action. takeAction
 * sends links that TaoBaoAction can already read an item id from straight to it. Any other link
 * gets a coroutine on the shared app scope, which asks the link endpoint to resolve it and then
 * picks a handler for the result. Results still on the endpoint are either expanded in a WebView
 * (for m.tb.cn) or opened as they are. Other results go to the first matching entry of actions,
 * then to dispatch.
 */
package com.braritro.market.util.uri

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.network.HttpClientFactory
import com.braritro.market.util.StringUtils
import com.braritro.market.util.UriActionUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import okhttp3.Request

object UrlMapperAction : UriActionUtils.UriAction() {

    /**
     * Exceptions thrown in coroutines launched from here reach this handler and are only printed.
     */
    private val scope = ThemeManager.getAppScope() +
        CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }
    /**
     * Union of two fixed hosts and whatever TaoBaoAction.getTaobaoHosts returns; matches compares
     * the URI host against each entry.
     */
    private val hosts = setOf("jd.com", "yangkeduo.com") + TaoBaoAction.getTaobaoHosts()
    /**
     * Tried in this order after resolution; the first one whose matches accepts the resolved URI
     * handles it.
     */
    private val actions = listOf(
        JDAction, TaoBaoAction
    )

    override val actionName: String
        get() = "else"

    override fun matches(uri: Uri): Boolean {
        val scheme = uri.scheme ?: ""
        // Accepts both http and https; any other scheme, or a missing one (treated as empty), is
        // rejected before the host check.
        if (!scheme.startsWith("http")) return false
        val host = uri.host ?: ""
        return hosts.any { StringUtils.isEqual(host, it) }
    }

    override fun takeAction(context: Context, uri: Uri, any: Array<Any>?) {
        // Links that already carry an item id skip the network round trip entirely.
        if (TaoBaoAction.extractItemId(uri) != null) {
            TaoBaoAction.takeAction(context, uri, any)
        } else {
            scope.launch {
                val newUri = parseFromCoolapkLink(uri)
                val url = newUri.toString()
                // A 200 reply from the endpoint rebuilds the endpoint URL, so a result on it means
                // no concrete target was returned.
                if (!url.startsWith("https://www.braritro.com/link")) {
                    val uriAction = actions.filter { it.matches(newUri) }.firstOrNull()
                    if (uriAction != null) {
                        uriAction.takeAction(context, newUri, any)
                    } else {
                        dispatch(context, newUri, any)
                    }
                } else if (uri.host == "m.tb.cn") {
                    val tbUrl = parseFromTBLink(context, uri.toString())
                    if (tbUrl != null) {
                        TaoBaoAction.takeAction(context, Uri.parse(tbUrl), any)
                    } else {
                        UserActionHelper.openUrl(context, url)
                    }
                } else {
                    UserActionHelper.openUrl(context, url)
                }
            }
        }
    }

    private suspend fun parseFromCoolapkLink(uri: Uri): Uri {
        val request = Uri.parse("https://www.braritro.com/link").buildUpon()
            .appendQueryParameter("url", uri.toString())
            .appendQueryParameter("fromApi", "1")
            .build().let {
                Request.Builder().url(it.toString())
                    .addHeader("User-Agent", ApiManager.getInstance().accountManager.userAgent)
                    .build()
            }
        // isRedirect below can only be true if this client leaves redirects unfollowed.
        val client = HttpClientFactory.getInstance().redirectUrlHttpClient
        return runCatching {
            // The blocking execute runs on the IO dispatcher, and use closes the response on every
            // branch.
            withContext(Dispatchers.IO) {
                client.newCall(request).execute().use {
                    when {
                        it.isRedirect -> {
                            val location = it.header("Location")
                            if (location.isNullOrEmpty()) uri else Uri.parse(location)
                        }
                        it.code == 200 -> {
                            Uri.parse("https://www.braritro.com/link").buildUpon()
                                .appendQueryParameter("url", uri.toString())
                                .build()
                        }
                        else -> uri
                    }
                }
            }
        }.getOrNull() ?: uri
    }

    // Loads the short link in a WebView and waits for a redirect to a Taobao item page.
    private suspend fun parseFromTBLink(context: Context, url: String): String? {
        // Gives up after 3000 ms and returns null, which makes takeAction open the short link
        // directly.
        return withTimeoutOrNull(3000) {
            callbackFlow {
                val web = WebView(context)
                web.settings.javaScriptEnabled = true
                web.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                        // Every navigation URL goes into the flow, and the filter below drops
                        // those without an item id. Returning the superclass result keeps the
                        // default of letting the WebView continue loading.
                        trySend(request.url.toString())
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                }
                web.loadUrl(url)
                // Runs when first() receives a match or when the timeout cancels collection, so
                // the WebView is destroyed in both cases.
                awaitClose { web.destroy() }
            }.filter {
                TaoBaoAction.extractItemId(Uri.parse(it)) != null
            }.first()
        }
    }

    private fun dispatch(context: Context, uri: Uri, any: Array<Any>?) {
        val host = uri.host ?: ""
        // Only a host that StringUtils.isEqual treats as goofish.com goes to ActionManagerCompat;
        // every other host uses the generic fallback.
        if (StringUtils.isEqual(host, "goofish.com")) {
            ActionManagerCompat.open(context, uri)
        } else {
            UriActionUtils.Fallback.takeAction(context, uri, any)
        }
    }
}
