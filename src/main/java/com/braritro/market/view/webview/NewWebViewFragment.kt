package com.braritro.market.view.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import com.braritro.market.R
import com.braritro.market.extend.registerEventHandler
import com.braritro.market.extend.unregisterEventHandler
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.widget.CoolWebView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A web page of the app: the page of the "external_url" argument in a CoolWebView. Links of the
 * web go on in the view, other links (the app's own pages, other apps) are opened by the app.
 * The page's title becomes the host's title, and the menu opens the page in the browser.
 * Subclasses change each step through the open hooks.
 */
open class NewWebViewFragment : BaseFragment(), MenuProvider {

    companion object {
        const val KEY_URL = "external_url"
        const val KEY_TITLE = "title"

        @JvmStatic
        fun newInstance(url: String, title: String? = null): NewWebViewFragment =
            NewWebViewFragment().withUrl(url, title)
    }

    /** Sets the page that the fragment opens, and the title that it keeps (null: the page's). */
    fun withUrl(url: String, title: String? = null): NewWebViewFragment = apply {
        arguments = Bundle().apply {
            putString(KEY_URL, url)
            putString(KEY_TITLE, title)
        }
    }

    var contentView: CoolWebView? = null
        private set

    /** Runs work once the view exists, or once the page has loaded. */
    val taskRunner = TaskRunner()

    fun webView(): WebView? = contentView

    /** A page with @Subscribe methods gets the events while it lives. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            EventBus.getDefault().registerEventHandler(this)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregisterEventHandler(this)
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = CoolWebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                this@NewWebViewFragment.shouldOverrideUrlLoading(view, request.url.toString())

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) =
                this@NewWebViewFragment.onPageStarted(view, url, favicon)

            override fun onPageCommitVisible(view: WebView?, url: String?) =
                this@NewWebViewFragment.onPageCommitVisible(view, url)

            override fun onPageFinished(view: WebView?, url: String?) {
                this@NewWebViewFragment.onPageFinished(view, url)
                taskRunner.onLoaded()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) =
                this@NewWebViewFragment.onReceivedTitle(view, title)
        }
        contentView = webView
        return webView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
        arguments?.getString(KEY_TITLE)?.let { requireActivity().title = it }
        if (savedInstanceState == null || contentView?.restoreState(savedInstanceState) == null) {
            arguments?.getString(KEY_URL)?.let { contentView?.loadUrl(it) }
        }
        taskRunner.onCreated()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        contentView?.saveState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentView?.destroy()
        contentView = null
        taskRunner.onViewDestroyed()
    }

    /** Pages of the web load in the view; any other link is opened by the app. */
    open fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        if (scheme == "http" || scheme == "https") return false
        return ActionManagerCompat.openUrl(requireActivity(), url)
    }

    open fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    /** The page shows: a host whose bar faded (WebViewActivity.setAlpha) shows it again. */
    open fun onPageCommitVisible(view: WebView?, url: String?) {
        (activity as? WebViewActivity)?.setAlpha(1f)
    }

    /** The page loaded: a page that made a picture to share (isProductOwnerShareUrl) is done. */
    open fun onPageFinished(view: WebView?, url: String?) {
        if (isProductOwnerShareUrl(Uri.parse(url ?: ""))) dismissLoading()
    }

    open fun onReceivedTitle(view: WebView?, title: String?) {
        if (arguments?.getString(KEY_TITLE) == null && !title.isNullOrEmpty()) activity?.title = title
    }

    open fun isProductOwnerShareUrl(uri: Uri): Boolean = false

    /** Ends the waiting that a page began (a dialog shown while it works). */
    open fun dismissLoading() {
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menu.add(0, R.id.action_open_in_browser, 100, R.string.action_open_in_browser)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_open_in_browser) {
            val url = contentView?.url ?: return true
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        }
        return false
    }

    /** Work that waits for the view (runWhenCreated) or for the page to load (runWhenLoaded). */
    class TaskRunner {
        private var created = false
        private var loaded = false
        private val whenCreated = mutableListOf<() -> Unit>()
        private val whenLoaded = mutableListOf<() -> Unit>()

        fun runWhenCreated(task: () -> Unit) {
            if (created) task() else whenCreated += task
        }

        fun runWhenLoaded(task: () -> Unit) {
            if (loaded) task() else whenLoaded += task
        }

        internal fun onCreated() {
            created = true
            whenCreated.toList().also { whenCreated.clear() }.forEach { it() }
        }

        internal fun onLoaded() {
            loaded = true
            whenLoaded.toList().also { whenLoaded.clear() }.forEach { it() }
        }

        internal fun onViewDestroyed() {
            created = false
            loaded = false
        }
    }
}
