/*
 * Hosts a web page inside a WebViewActivity and adds handling for "my device" pages and
 * product-owner pages on top of NewWebViewFragment. Each web view that reaches
 * shouldOverrideUrlLoading is remembered. A ProductOwnerEvent from the event bus is then turned
 * into an addProductOwner script call, which runs in those remembered views that show a
 * ProductOwner page. When a my-device page finishes loading, older my-device screens below the top
 * activity are closed, and the share menu item is shown only while such a page is displayed. The
 * alpha value survives recreation through the saved-state bundle and is applied to the activity on
 * every resume.
 */
package com.braritro.market.view.webview

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.util.StringUtils
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.LoadingDialog
import com.braritro.market.widget.CoolWebView
import org.greenrobot.eventbus.Subscribe
import event.ProductOwnerEvent
import org.json.JSONObject

class MyDeviceWebViewFragment : NewWebViewFragment(), CoolWebView.OnWebViewScrollCallback {

    companion object

    /**
     * Created when a product-owner share page starts loading, and closed through dismissLoading.
     */
    private var loadingDialog: LoadingDialog? = null
    private var alpha: Float = 0f
    /**
     * Distinct web views seen in shouldOverrideUrlLoading; the list is emptied in onDestroy.
     */
    private val webViews: MutableList<WebView> = mutableListOf()

    /**
     * Runs the block only when the host activity is a WebViewActivity; for any other host nothing
     * happens.
     */
    private inline fun withWebViewActivity(block: (WebViewActivity) -> Unit) {
        val activity = requireActivity()
        if (activity is WebViewActivity) {
            block( activity)
        }
    }

    /**
     * A URL counts as my-device in either of two cases. The first is c=product with a non-empty
     * uid, taken from the query or else from the logged-in session, and no m parameter. The second
     * is a first path segment of myDevice. Because && binds tighter than ||, the path test alone
     * is enough. For example, ?c=product&uid=7 matches, while ?c=product&uid=7&m=x does not.
     */
    private fun isMyDeviceUrl(uri: Uri): Boolean {
        val uid = uri.getQueryParameter("uid") ?: ApiManager.getInstance().loginSession.uid
        return uri.getQueryParameter("c") == "product" && !uid.isNullOrEmpty() && uri.getQueryParameter("m") == null || isMyDevicePath(uri)
    }

    private fun isMyDevicePath(uri: Uri): Boolean {
        return uri.pathSegments.firstOrNull() == "myDevice"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            alpha = savedInstanceState.getFloat("KEY_ALPHA")
        }
    }

    @RequiresApi(VERSION_CODES.O)
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateMenu(menu, menuInflater)
        // Drops the items the base class added, so share is the only entry. Its visibility follows
        // the current URL, and a missing URL is parsed as an empty one, which never matches.
        menu.clear()
        menu.add(0, R.id.share, 0, "分享").apply {
            setIcon(R.drawable.message_button_share_normal)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            isVisible = isMyDeviceUrl(Uri.parse(webView()?.url ?: ""))
        }
    }

    @Subscribe
    fun onDataSelected(event: ProductOwnerEvent) {
        if (event.value.isNotEmpty()) {
            // Splitting on "-" means a field that contains a dash shifts the later fields. Only
            // the first four parts are used, so "a-b-c-d-e" yields a, b, c, d.
            val data = event.value.split("-")
            if (data.size < 4) {
                return
            }
            // JSONObject.quote wraps each part in double quotes and escapes it, so every argument
            // is a valid JavaScript string literal.
            val script = "addProductOwner(${JSONObject.quote(data[0])}, ${JSONObject.quote(data[1])},${JSONObject.quote(data[2])},${JSONObject.quote(data[3])})"
            webViews.forEach { webView ->
                if (webView.url?.contains("ProductOwner") == true) {
                    webView.evaluateJavascript(script, null)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webViews.clear()
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> {
                // The last path segment is used as uid only when it is numeric, otherwise the own account's uid
                var uid: String? = Uri.parse(webView()?.url ?: "").pathSegments.lastOrNull()
                // toIntOrNull also rejects numbers beyond Int range, so a segment like 99999999999
                // falls back to the session uid.
                uid = if (isNotNumber(uid ?: "")) null else uid
                uid = if (uid == null) {
                    ApiManager.getInstance().loginSession.uid
                } else {
                    uid
                }
                ActionManagerCompat.openAction(requireActivity(), StringUtils.buildShareContent(uid
                        ?: "", isMyDeviceUrl(Uri.parse(webView()?.url))))
                return true
            }
        }
        return false
    }

    override fun onPageFinished(webview: WebView?, url: String?) {
        super.onPageFinished(webview, url)
        val uri = Uri.parse(url ?: "")
        if (isMyDeviceUrl(uri)) {
            withWebViewActivity { activity ->
                // Close other "my device" pages that are not on top
                ThemeManager.getActivities().forEach { e ->
                    if (e is WebViewActivity) {
                        val fragment = e.currentFragment()
                        if (fragment is MyDeviceWebViewFragment) {
                            fragment.webView()?.url?.let {
                                Uri.parse(it)
                            }?.let {
                                // The current top activity is exempt, so the screen the user is
                                // looking at stays open while older my-device screens are
                                // finished.
                                if (isMyDeviceUrl(it) && e != ThemeManager.getTopActivity()) {
                                    e.finish()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (isProductOwnerShareUrl(Uri.parse(url ?: ""))) {
            loadingDialog = ComposeDialogs.showLoadingDialog(requireActivity(), "正在处理图片...")
        }
    }

    override fun onResume() {
        super.onResume()
        withWebViewActivity { activity ->
            activity.setAlpha(alpha)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat("KEY_ALPHA", alpha)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scrollbars are hidden. The next line casts the web view to CoolWebView, which throws for
        // any other type, so that scroll events go to this fragment's callback.
        webView()?.isHorizontalScrollBarEnabled = false
        webView()?.isVerticalScrollBarEnabled = false
        (webView() as CoolWebView).setOnWebViewScrollCallback(this)
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        // The membership check keeps each web view in the list at most once, however many
        // navigations it makes.
        if (webView !in webViews) webViews.add(webView)
        return super.shouldOverrideUrlLoading(webView, url)
    }

    /**
     * Overridden with an empty body, so nothing is done when a page becomes visible.
     */
    override fun onPageCommitVisible(view: WebView?, url: String?) {}

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun isProductOwnerShareUrl(uri: Uri): Boolean {
        return uri.getQueryParameter("m") == "productOwnerShare"
    }

    /**
     * An empty string returns true, while a negative number such as "-5" parses and returns false.
     */
    fun isNotNumber(str: String): Boolean {
        return str.toIntOrNull() == null
    }
}
