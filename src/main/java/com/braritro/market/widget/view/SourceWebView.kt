package com.braritro.market.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONArray

/** A web view that reads the pages it loads: once a page is loaded, its address and HTML go to the callback. */
@SuppressLint("SetJavaScriptEnabled")
class SourceWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    interface Callback {
        fun onPageLoaded(url: String, html: String)
    }

    private var callback: Callback? = null

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                evaluateJavascript("document.documentElement.outerHTML") { json ->
                    // The script's answer is a JSON string.
                    val html = runCatching { JSONArray("[$json]").getString(0) }.getOrDefault("")
                    callback?.onPageLoaded(url, html)
                }
            }
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }
}
