/*
 * Loads one splash ad from the app's own ad API for the mediation SDK, reports the result through
 * the loader callbacks, and later shows it in a container. load starts a coroutine that fetches on
 * the IO dispatcher under a timeout and keeps the first ad in coolapkAd. showAd and
 * isReadyCondition both read that field, so nothing shows until a load has succeeded. showAd
 * creates the splash view that onPause and onResume forward to, and onDestroy cancels the scope
 * that any pending load runs in.
 */
package com.braritro.market.view.ad.coolapk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.ad.CoolapkAd
import com.braritro.market.view.ad.SplashAdListener
import com.braritro.market.view.ad.toutiao.AdTaskDispatcher
import com.braritro.market.view.ad.util.Adn
import com.braritro.market.view.splash.CoolapkSplashView
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlin.ranges.random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import com.braritro.market.view.ad.AdLogger

class CoolapkGMCustomSplashLoader : MediationCustomSplashLoader() {

    // Tags this loader's log lines
    private val taskId = (1000..9999).random(Random)
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Main.immediate runs the
     * launched block, and so every load callback, on the main thread, at once if already there.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Set only by showAd, so pause and resume do nothing before an ad has been shown.
     */
    private var splashView: CoolapkSplashView? = null
    /**
     * Null until a load gets a non-empty ad list; written by the load coroutine and read by showAd
     * and isReadyCondition.
     */
    internal var coolapkAd: CoolapkAd? = null

    override fun load(
        context: Context,
        adSlot: AdSlot,
        serviceConfig: MediationCustomServiceConfig
    ) {
        // A slot id that cannot be read is reported as a failure and returns before any coroutine
        // is started.
        val posId = try {
            serviceConfig.getADNNetworkSlotId()
        } catch (e: Exception) {
            callLoadFail(7002, "代码位ID不合法")
            return
        }

        // Only an Int under this key is used; a missing key, or a value of another type such as a
        // Long, gives the 3500 ms default.
        val timeout = adSlot.mediationAdSlot?.extraObject?.get("SPLASH_LOAD_TIME_OUT") as? Int
            ?: 3500
        logFile("load ad，posId=$posId, timeout=${timeout}ms")

        coroutineScope.launch {
            try {
                // The IO request is wrapped in the timeout, so a null result here means the time
                // ran out.
                val networkResult = withTimeoutOrNull(timeout.toLong()) {
                    withContext(Dispatchers.IO) {
                        ApiManager.getApi()
                            .loadAd("gromore", posId, 1)
                            .await()
                    }
                }
                if (networkResult == null) {
                    callLoadFail(7007, "ad load timeout")
                    return@launch
                }
                if (networkResult.isSuccess) {
                    val adList = networkResult.data ?: emptyList()
                    if (adList.isNotEmpty()) {
                        // Only the first ad of the list is kept; any others are ignored.
                        val ad = adList[0]
                        coolapkAd = ad
                        // With client bidding the first ad's price goes back as the ecpm, falling
                        // back to 0.0 when it has no bidding info.
                        if (isClientBidding()) {
                            val ecpm = ad?.biddingInfo?.price ?: 0.0
                            logFile("onSuccess with bidding, ecpm: $ecpm")
                            callLoadSuccess(
                                ecpm
                            )
                        } else {
                            logFile("onSuccess without bidding")
                            callLoadSuccess()
                        }
                    } else {
                        logFile("onSuccess but adList is empty")
                        callLoadFail(7003, "没有广告返回")
                    }
                } else {
                    logFile("广告加载失败: ${networkResult.message}")
                    callLoadFail(
                        7005,
                        networkResult.message ?: "加载失败"
                    )
                }
            } catch (e: Exception) {
                logFile("广告加载异常: ${e.message}")
                callLoadFail(7005, "加载异常: ${e.message}")
            }

        }

    }

    /**
     * Runs on the main thread and does nothing when the container or the loaded ad is null; each
     * call adds a new full-size view and keeps a reference only to the latest one.
     */
    override fun showAd(container: ViewGroup?) {
        logFile("showAd")
        AdTaskDispatcher.runOnMainThread {
            val ad = coolapkAd
            if (container != null && ad != null) {
                val splashView = createSplashView(container.context, ad)
                container.addView(splashView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                this.splashView = splashView
            }
        }
    }

    /**
     * Reads the ad field on a pool thread and waits at most 500 ms; a timeout, an interruption or
     * any other exception counts as not ready.
     */
    override fun isReadyCondition(): AdIsReadyStatus? {
        val future = AdTaskDispatcher.runOnThreadPool {
            if (coolapkAd != null) AdIsReadyStatus.AD_IS_READY else AdIsReadyStatus.AD_IS_NOT_READY
        }
        return try {
            future.get(500, TimeUnit.MILLISECONDS) ?: AdIsReadyStatus.AD_IS_NOT_READY
        } catch (e: Exception) {
            e.printStackTrace()
            AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {

    }

    /**
     * load uses this to decide whether to report a price with the success callback.
     */
    fun isClientBidding() = getBiddingType() == 1

    /**
     * Bridges the view's listener to the mediation callbacks: show to show, close to dismiss,
     * click to click.
     */
    private fun createSplashView(context: Context, ad: CoolapkAd) =
        CoolapkSplashView(context).apply {
            init(ad, object : SplashAdListener {
                override fun onAdShow(adItem: Any?) {
                    callSplashAdShow()
                }

                override fun onAdClose(view: View, adItem: Any?) {
                    callSplashAdDismiss()
                }

                override fun onAdClick(adItem: Any?) {
                    callSplashAdClicked()
                }
            })
        }

    override fun onDestroy() {
        if (coroutineScope.isActive) {
            coroutineScope.cancel()
        }
    }

    override fun onPause() {
        splashView?.onPause()
    }

    override fun onResume() {
        splashView?.onResume()
    }

    /**
     * Each line carries this loader's random taskId, so logs from several loaders can be told
     * apart.
     */
    internal fun logFile(content: Any?) {
        AdLogger.log(
            "GM",
            "SPLASH",
            Adn.COOLAPK,
            "[${taskId}] $content"
        )
    }

}
