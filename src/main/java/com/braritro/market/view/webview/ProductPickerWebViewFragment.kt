/*
 * Shows a product-picking web page in which navigating away ends the picker instead of loading
 * inside it. A link to any URL other than the current one is handled in one of two ways. If the
 * page's callFunction query parameter is indexSearch, the link is opened elsewhere. Otherwise it
 * is posted as a successful SafeAnythingDoneEvent and the host activity finishes; the same event
 * heard on the bus also closes pickers that are not in indexSearch mode. Scrolling hides the soft
 * keyboard and drives the host WebViewActivity's alpha, which is kept across recreation, and
 * updateKeyword pushes a search keyword into the page's script.
 */
package com.braritro.market.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import com.braritro.market.extend.dpToPx
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.util.AppLogger
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.widget.CoolWebView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import event.SafeAnythingDoneEvent

class ProductPickerWebViewFragment : NewWebViewFragment(), CoolWebView.OnWebViewScrollCallback {

    companion object {
        /**
         * The URL is stored in the arguments under "external_url".
         */
        fun newInstance(url: String): ProductPickerWebViewFragment {
            val fragment = ProductPickerWebViewFragment()
            val bundle = Bundle()
            bundle.putString("external_url", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var alpha: Float = 0f

    /**
     * Uses the focused view's window token, or the web view's when nothing has focus. With no
     * activity, no input service or no view, it returns without doing anything.
     */
    private fun hideKeyboard() {
        val activity = activity ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val token = (activity.currentFocus ?: webView() ?: return).windowToken
        inputMethodManager.hideSoftInputFromWindow(token, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            alpha = savedInstanceState.getFloat("KEY_ALPHA")
        }
    }

    override fun onResume() {
        super.onResume()
        // Calls the page's updateCompareNum function each time the fragment resumes.
        webView()?.loadUrl("javascript:updateCompareNum();")
    }

    @Subscribe
    fun onSafeAnythingDone(event: SafeAnythingDoneEvent) {
        if (event.isSuccess) {
            if (isAdded && webView() != null) {
                try {
                    val callFunction = Uri.parse(webView()?.url ?: "").getQueryParameter("callFunction")
                    // In indexSearch mode the picker stays open. Any exception while reading the
                    // URL or finishing is swallowed.
                    if (callFunction != "indexSearch") {
                        requireActivity().finish()
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat("KEY_ALPHA", alpha)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView()?.isHorizontalScrollBarEnabled = false
        webView()?.isVerticalScrollBarEnabled = false
        (webView() as CoolWebView).setOnWebViewScrollCallback(this)
        // Returning false leaves the touch to the web view, so taps still reach the page after the
        // keyboard is hidden.
        webView()?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard()
            }
            false
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        AppLogger.debug("Override Loading url: $url")
        AppLogger.debug("Override Loading WebView url: ${webView.url}")
        // Only a change of URL is intercepted; loading the current URL again goes to the base
        // handling.
        if (url != webView.url) {
            val callFunction = Uri.parse(webView.url ?: "").getQueryParameter("callFunction")
            if (callFunction == "indexSearch") {
                ActionManagerCompat.openAction(requireActivity(), url)
            } else {
                EventBus.getDefault().post(SafeAnythingDoneEvent(true, url))
                requireActivity().finish()
            }
            return true
        }
        return super.shouldOverrideUrlLoading(webView, url)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {}

    override fun onWebViewScrolled(dx: Int, dy: Int, isUp: Boolean) {
        val threshold = 86
        val seenThreshold = 10
        // Any vertical movement over 10 hides the keyboard, even when the host is not a
        // WebViewActivity.
        if (Math.abs(dy) > seenThreshold) hideKeyboard()
        val activity = requireActivity()

        // The cast inside is reached only after the is-check below, because this local function is
        // called only past that line.
        fun setAlpha(value: Float) {
            alpha = value
            (activity as WebViewActivity).setAlpha(value)
        }

        if (!(activity is WebViewActivity)) return
        // Beyond the threshold, alpha is fixed at 1. Below it, the ratio of |dy| to the threshold
        // in pixels goes through ScoreFormatter.normalize with 1 and 0. For example, if
        // threshold.dpToPx() returns 172, then dy = -86 gives a ratio of 0.5.
        if (Math.abs(dy) > threshold.dpToPx()) {
            setAlpha(1f)
        } else {
            setAlpha(ScoreFormatter.normalize(Math.abs(dy).toFloat() / threshold.dpToPx(), 1f, 0f))
        }
    }

    fun updateKeyword(keyword: String) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again: it's becomes it\'s and a\b becomes a\\b. Nothing runs when there
        // is no web view.
        webView()?.run {
            // Escape the keyword for use inside a single-quoted JavaScript string
            val normalized = keyword
                    .replace("\\", "\\\\")
                    .replace("'", "\\'")
                    .replace("\"", "\\\"")
            AppLogger.debug("inputKeyword=$normalized")
            // Sets window.keyWord in the page and then calls its reloadData function.
            this.loadUrl("javascript:window.keyWord='$normalized'; reloadData();")
        }
    }
}
