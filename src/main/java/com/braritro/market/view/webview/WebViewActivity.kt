package com.braritro.market.view.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braritro.market.manager.ActionManager
import com.braritro.market.view.base.ToolbarActivity
import com.braritro.market.view.webview.user.MyAvatarPluginWebView

/**
 * Shows a web page under the toolbar. The page's URL picks the fragment: the user's device pages,
 * the avatar plugins and the deals site get their own; with EXTRA_SCREENSHOT the page is opened
 * for a picture of it; every other page gets NewWebViewFragment.
 */
class WebViewActivity : ToolbarActivity<NewWebViewFragment>() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_SCREENSHOT = "screenshot"
        /** Pictures that the page's opener hands it; they go back as the result (PICKED_PHOTO_PATHS) when it closes. */
        const val EXTRA_PATHS = "paths"
        /** False: the page shows no title bar. */
        const val EXTRA_WITH_TITLE = "with_title"

        /** The page of the url; an account site's page (account.* host) at the account site's address. */
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, url: String, title: String? = null): Intent =
            Intent(context, WebViewActivity::class.java).putExtra(EXTRA_URL, ActionManager.accountSiteUrl(url)).putExtra(EXTRA_TITLE, title)
    }

    override fun onCreateFragment(): NewWebViewFragment {
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val uri = Uri.parse(url)
        val path = uri.path.orEmpty()
        val fragment = when {
            intent.getBooleanExtra(EXTRA_SCREENSHOT, false) -> AutoScreenShotWebviewFragment()
            path.startsWith("/mp/userPlugin") && !path.startsWith("/mp/userPlugin/store") -> MyAvatarPluginWebView()
            uri.pathSegments.firstOrNull() == "myDevice" || uri.getQueryParameter("c") == "product" -> MyDeviceWebViewFragment()
            uri.host.orEmpty().contains("miaomiaozhe") -> MiaoMiaoZheWebViewFragment()
            else -> NewWebViewFragment()
        }
        return fragment.withUrl(url, intent.getStringExtra(EXTRA_TITLE))
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        if (!intent.getBooleanExtra(EXTRA_WITH_TITLE, true)) toolbar.visibility = android.view.View.GONE
    }

    override fun finish() {
        intent.getStringArrayListExtra(EXTRA_PATHS)?.let {
            setResult(RESULT_OK, Intent().putStringArrayListExtra("PICKED_PHOTO_PATHS", it))
        }
        super.finish()
    }

    fun currentFragment(): NewWebViewFragment? = contentFragment

    /** The toolbar's background from clear (0) to opaque (1), as a page scrolls under it. */
    fun setAlpha(alpha: Float) {
        toolbar.background?.mutate()?.alpha = (alpha.coerceIn(0f, 1f) * 255).toInt()
    }
}
