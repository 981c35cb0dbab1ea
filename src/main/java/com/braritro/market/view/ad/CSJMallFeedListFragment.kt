/*
 * Shows one feed ad from the TTAdSdk in a fragment, with a loading view until the ad's view is
 * attached. newInstance stores the position id that posId reads lazily. A coroutine tied to the
 * view lifecycle initializes TTAdManagerHolder, builds an AdSlot, awaits loadFeedAds, then calls
 * bindAdToView and doAttachAdView. An error, a cancellation or an empty result leaves the loading
 * view shown.
 */
package com.braritro.market.view.ad

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.braritro.market.R
import com.braritro.market.databinding.LayoutMallContainerBinding
import com.braritro.market.util.AppLogger
import com.braritro.market.util.DensityUtils
import com.braritro.market.view.ad.toutiao.TTAdManagerHolder
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.widget.ToastUtils2
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class CSJMallFeedListFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, before any later use in bindAdToView or doAttachAdView.
     */
    private lateinit var binding: LayoutMallContainerBinding
    /**
     * Set inside the launch in onViewCreated; adNative stays null if TTAdSdk returns no ad
     * manager, and loadFeedAds turns that into an error.
     */
    private var adNative: TTAdNative? = null
    private var adSlot: AdSlot? = null

    companion object {
        private const val KEY_POS_ID = "KEY_POS_ID"

        @JvmStatic
        fun newInstance(posId: String): CSJMallFeedListFragment {
            return CSJMallFeedListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_POS_ID, posId)
                }
            }
        }

        /**
         * Only type 1 with a non-null open_uid in data shows the toast; type 1 with null data, or
         * any other type, does nothing.
         */
        private fun handleAuthResult(context: Context, type: Int, data: Map<String, Any>?) {
            if (type == 1 && (data?.get("open_uid") as String?) != null) {
                ToastUtils2.showToast(context, "抖音授权成功")
            }
        }
    }

    /**
     * Read on first use; requireArguments throws for an instance made without arguments, and a
     * missing key gives null.
     */
    private val posId: String? by lazy { requireArguments().getString(KEY_POS_ID) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_mall_container, container, false)
        binding.loadingView.isVisible = true
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isAdded) return
        val context = requireContext()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val sdk: DelayInitSDK = TTAdManagerHolder
                sdk.init(context)
                adNative = TTAdSdk.getAdManager()?.createAdNative(context)
                // Express size is the screen width and height from DensityUtils as Floats, e.g.
                // 1080 and 2340 give 1080f and 2340f.
                adSlot = AdSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .supportIconStyle()
                    .setExpressViewAcceptedSize(
                        DensityUtils.getScreenWidth(context).toFloat(),
                        DensityUtils.getScreenHeight(context).toFloat()
                    )
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build()
                // Suspends until the loader calls back; an SDK error or a null loader arrives as
                // an exception and lands in the catch.
                val ttFeedAds = loadFeedAds(adNative, adSlot)
                // Only the first ad is shown; an empty list ends the coroutine with the loading
                // view still visible.
                if (ttFeedAds.isEmpty()) return@launch
                val ttFeedAd = ttFeedAds[0]
                val adView = ttFeedAd.adView
                // An ad without a view is neither registered nor attached.
                if (adView != null) {
                    bindAdToView(ttFeedAd, context)
                    doAttachAdView(adView)
                }
            } catch (e: Exception) {
                // Cancellation, e.g. when the view is destroyed mid-load, returns without logging;
                // other failures log their message or a fixed fallback.
                if (e is CancellationException) return@launch
                AppLogger.log(e.message ?: "加载广告失败")
            }
        }
    }

    /**
     * Turns the SDK callback into a suspend call: onFeedAdLoad resumes with the list, onError
     * throws an Exception carrying the message.
     */
    private suspend fun loadFeedAds(adNative: TTAdNative?, adSlot: AdSlot?): List<TTFeedAd> {
        return suspendCancellableCoroutine { cont ->
            adNative?.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                override fun onError(code: Int, message: String) {
                    // The isActive checks stop a callback that arrives after cancellation from
                    // resuming the continuation.
                    if (!cont.isActive) return
                    cont.resumeWithException(Exception(message))
                }

                @RequiresApi(Build.VERSION_CODES.M)
                @SuppressLint("ClickableViewAccessibility")
                override fun onFeedAdLoad(ads: List<TTFeedAd>) {
                    if (!cont.isActive) return
                    cont.resume(ads)
                }
            }) ?: cont.resumeWithException(IllegalStateException("Ad loader unavailable"))
            // Nothing is done on cancellation; the isActive checks drop any late result.
            cont.invokeOnCancellation { }
        }
    }

    /**
     * Routes interaction results to handleAuthResult and registers the container as both the ad
     * container and the clickable view; the click and show callbacks are empty.
     */
    private fun bindAdToView(ad: TTFeedAd, context: Context) {
        ad.setAdInteractionListener { type, data -> handleAuthResult(context, type, data) }
        ad.registerViewForInteraction(
            binding.container,
            binding.container,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View, ad: TTNativeAd) {}
                override fun onAdCreativeClick(view: View, ad: TTNativeAd) {}
                override fun onAdShow(ad: TTNativeAd) {}
            })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun doAttachAdView(adView: View) {
        // Checked again because the fragment may have detached while loading was suspended.
        if (!isAdded) return
        val webView: WebView? = findWebView(adView)
        webView?.isNestedScrollingEnabled = true
        // Clearing first keeps only this ad's view in the container.
        binding.container.removeAllViews()
        binding.container.addView(adView)
        binding.loadingView.isVisible = false
    }

    /**
     * Depth-first search that returns the first WebView found; continue moves on when a child's
     * subtree has none. For [TextView, FrameLayout[WebView]] it skips the TextView and returns the
     * inner WebView.
     */
    private fun findWebView(parentView: View): WebView? {
        if (parentView is WebView) {
            return parentView
        }
        if (parentView is ViewGroup) {
            for (i in 0 until parentView.childCount) {
                val view = parentView.getChildAt(i)!!
                return findWebView(view) ?: continue
            }
        }
        return null
    }
}
