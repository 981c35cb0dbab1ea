/*
 * Handles URIs that ask for an interstitial ad: it recognises the "/interstitialAD" path, reads
 * the sponsorType query parameter and loads and shows the ad on the main thread in the app-wide
 * scope. handle passes the parameter to loadAndShowAd, which picks an ad manager tied to the
 * current activity's lifecycle, or a shared default manager otherwise, and then watches that
 * manager's status flow. A loaded full-screen video ad is shown, and its entry is removed when the
 * ad closes; any other loaded ad is removed at once.
 */
package com.braritro.market.util.uri

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.coroutineScope
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.braritro.market.ThemeManager
import com.braritro.market.extend.getAppCompatActivity
import com.braritro.market.extend.onInstanceAndFilter
import com.braritro.market.extend.onInstanceCollect
import com.braritro.market.util.AppLogger
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.UriActionUtils
import com.braritro.market.view.ad.AttachLifecycleHelper
import com.braritro.market.view.ad.scope.AdInfo
import com.braritro.market.view.ad.scope.AdJobCanceller
import com.braritro.market.view.ad.scope.AdLoaderFactory
import com.braritro.market.view.ad.scope.AdStatus
import com.braritro.market.view.ad.scope.AdStatusFail
import com.braritro.market.view.ad.scope.AdStatusLoaded
import com.braritro.market.view.ad.scope.ScopeAdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 1)
class InterstitialAdAction : UriActionUtils.UriAction() {
    companion object {
        /**
         * Builds a relative URI with no scheme, e.g. buildUri("x") gives
         * "/interstitialAD?sponsorType=x".
         */
        fun buildUri(sponsorType: String): String {
            return Uri.Builder()
                .path("/interstitialAD")
                .appendQueryParameter("sponsorType", sponsorType)
                .build().toString()
        }
    }

    override val actionName: String = "interstitialAD"
    private val path: String = "/interstitialAD"

    /**
     * For app-scheme URIs only the path is compared. For web-host URIs the authority becomes the
     * first path segment, so a host "interstitialAD" with an empty path gives "/interstitialAD"
     * and matches. Every other URI is rejected.
     */
    override fun matches(uri: Uri): Boolean {
        val uriString = if (UriActionUtils.isAppScheme(uri)) {
            uri.path ?: ""
        } else if (UriActionUtils.isWebHost(uri)) {
            "/" + (uri.authority) + (uri.path ?: "")
        } else {
            return false
        }
        return uriString == path
    }

    /**
     * A missing sponsorType makes this return without doing anything, and exceptions thrown while
     * starting the load are printed, not rethrown.
     */
    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        try {
            uri.getQueryParameter("sponsorType")?.let { sponsorType ->
                val scope = ThemeManager.getAppScope()

                loadAndShowAd(sponsorType, context, scope)
            } ?: return
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadAndShowAd(
        sponsorType: String,
        context: Context,
        scope: CoroutineScope,
    ) {
        val sponsorKey = AdInfo.create(sponsorType)
        // Unsupported sponsor types are dropped before any coroutine is started.
        if (!AdLoaderFactory.isSupported(sponsorKey.sponsorType)) {
            return
        }

        // The fresh Job separates this request from the app scope's own job, so cancel() inside
        // stops only this request. Main.immediate runs at once, without redispatch, when already
        // on the main thread.
        scope.launch(Job() + Dispatchers.Main.immediate) {
            val manager = if (context is AppCompatActivity) {
                val activity = context.getAppCompatActivity()!!
                // Class name plus identity hash gives each activity instance its own manager,
                // which getOrCreate reuses under the "AD_MANAGER_" key and ties to that activity's
                // lifecycle.
                val tag = "${activity::class.java.simpleName}${activity.hashCode()}"
                val lifecycle = activity.lifecycle

                tag.run {
                    AttachLifecycleHelper.getOrCreate("AD_MANAGER_$tag", lifecycle) {
                        ScopeAdManager(lifecycle.coroutineScope, activity)
                    }
                }
            } else {
                // Contexts that are not an AppCompatActivity, such as the application context,
                // share this default manager.
                AdJobCanceller.getDefaultManager()
            }

            // A failure status cancels the job, so the request ends without showing anything.
            manager.statusFlow(sponsorKey, 3000)
                .onInstanceAndFilter<AdStatus, AdStatusFail> {
                    cancel()
                }.onInstanceCollect<AdStatus, AdStatusLoaded> {
                    val adData = (it as AdStatusLoaded).adData
                    // Before the ad is shown, it is moved to a copy of its key stamped with the
                    // current time. That copy is the key removed once the ad is used.
                    val cacheKey = sponsorKey.copy(timestamp = System.currentTimeMillis().toString()) // 增加时间戳
                    manager.replaceKey(sponsorKey, cacheKey) // 替换 key
                    if (adData is TTFullScreenVideoAd) {
                        adData.showFullScreenVideo(ContextUtils.getActivity(context)) {
                            manager.remove(cacheKey) // 用完释放
                        }
                    } else {
                        manager.remove(cacheKey) // 用完释放
                    }

                    // Cancelling after the first loaded ad shows it only once. The listener
                    // already registered on a video ad still runs its close callback later.
                    cancel()
                }
        }
    }

    /**
     * Registers a listener whose onAdClose runs onClose before logging, then shows the ad.
     */
    private fun TTFullScreenVideoAd.showFullScreenVideo(
        activity: Activity?,
        onClose: () -> Unit,
    ) {
        setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdClose() {
                onClose()
                AppLogger.log("TT_INTERSTITIAL 广告 onAdClose")
            }

            override fun onAdShow() {
                AppLogger.log("TT_INTERSTITIAL 广告 onAdShow")
            }

            override fun onAdVideoBarClick() {
                AppLogger.log("TT_INTERSTITIAL 广告 onAdVideoBarClick")
            }

            override fun onSkippedVideo() {
                AppLogger.log("TT_INTERSTITIAL 广告 onSkippedVideo")
            }

            override fun onVideoComplete() {
                AppLogger.log("TT_INTERSTITIAL 广告 onVideoComplete")
            }
        })
        // A null activity falls back to the top activity from ThemeManager, and the ad is shown
        // with the custom scene constant and a null scene name.
        showFullScreenVideoAd(
            activity ?: ThemeManager.getTopActivity(),
            TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
            null
        )
    }
}
