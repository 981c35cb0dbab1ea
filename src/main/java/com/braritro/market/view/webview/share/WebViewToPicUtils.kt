/*
 * Renders the whole WebView page to an image and shares it, and holds one deferred action that
 * fires once the URL passed to setCurrentUrl matches the WebView's current URL. Both capture paths
 * request the page body height through JavaScript, then hand it to PhotoUtils and pass the saved
 * file's path to the share helper.
 */
package com.braritro.market.view.webview.share

import android.webkit.WebView
import com.braritro.market.ThemeManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.util.PhotoUtils
import kotlinx.coroutines.launch

class WebViewToPicUtils(private val webView: WebView) {
    /**
     * Holds at most one action; a newer registration replaces any earlier one that has not yet
     * run.
     */
    private var pendingCallback: (() -> Unit)? = null
    private var currentUrl: String = ""

    /**
     * Clearing the field before invoking means each action runs once, even if it registers another
     * callback.
     */
    private fun checkPendingCallback() {
        val callback = pendingCallback
        pendingCallback = null
        callback?.invoke()
    }

    fun setPendingCallback(callback: () -> Unit) {
        pendingCallback = callback
        // If the page is already showing, the action runs immediately instead of waiting for
        // setCurrentUrl.
        if (currentUrl == webView.url) {
            checkPendingCallback()
        }
    }

    fun onPageStarted(url: String) {
    }

    fun setCurrentUrl(url: String) {
        currentUrl = url
        if (url == webView.url) {
            checkPendingCallback()
        }
    }

    fun takeLessSizeSnapShotAndShare(onFinished: (() -> Unit)?) {
        try {
            WebView.enableSlowWholeDocumentDraw()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The script result arrives as a string and is parsed to an Int before being used as the
        // capture height.
        webView.evaluateJavascript("document.body.clientHeight") { contentHeight ->
            val intValue = contentHeight.toInt()
            val context = webView.context
            // This variant saves inside a coroutine on the app scope, so the share and onFinished
            // run after the save completes.
            ThemeManager.getAppScope().launch {
                val snapshot = PhotoUtils.saveLessSizeSnapShot(context, webView, intValue)
                UserActionHelper.shareImage(context, snapshot.absolutePath)
                onFinished?.invoke()
            }
        }
    }

    fun takeSnapShotAndShare(onFinished: (() -> Unit)? = null) {
        try {
            WebView.enableSlowWholeDocumentDraw()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        webView.evaluateJavascript("document.body.clientHeight") { contentHeight ->
            val intValue = contentHeight.toInt()
            val context = webView.context
            // Here the save runs directly within the JavaScript result callback.
            val snapshot = PhotoUtils.saveSnapShot(context, webView, intValue)
            UserActionHelper.shareImage(context, snapshot.absolutePath)
            onFinished?.invoke()
        }
    }
}
