/*
 * A web view screen with a share action that intercepts shopping links. URLs that TaoBaoAction or
 * JDAction can handle are tracked and handed to that action, and all others go to the parent.
 * Titles containing 喵喵折 are not forwarded.
 */
package com.braritro.market.view.webview

import android.net.Uri
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.webkit.WebView
import com.braritro.market.R
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.util.uri.JDAction
import com.braritro.market.util.uri.TaoBaoAction

class MiaoMiaoZheWebViewFragment : NewWebViewFragment() {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menu.add(0, R.id.action_share, 0, 2132017941).apply {
            setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setIcon(R.drawable.ic_menu_share)
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        // TaoBao is checked first, so a URL both actions accept goes to TaoBao; the lambda loads
        // the original URL in this WebView.
        if (TaoBaoAction.canHandle(uri)) {
            StatisticHelper.getTracker().trackEvent("跳转喵喵折淘宝")
            TaoBaoAction.openTaoBaoUrl(requireActivity(), uri, "YOUR_TAOBAO_PID") {
                webView.loadUrl(url)
            }
            // Returning true stops the WebView from loading the URL itself.
            return true
        }
        if (JDAction.canHandle(uri)) {
            StatisticHelper.getTracker().trackEvent("跳转喵喵折京东")
            JDAction.openJDUrl(requireActivity(), uri, "YOUR_JD_UNION_ID") {
                webView.loadUrl(url)
            }
            return true
        }
        return super.shouldOverrideUrlLoading(webView, url)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        val fixedTitle = title.orEmpty()
        if (fixedTitle.contains("喵喵折")) {
            return
        }
        super.onReceivedTitle(view, title)
    }

    /**
     * The body is empty, so the parent's page-finished handling does not run.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
    }
}
