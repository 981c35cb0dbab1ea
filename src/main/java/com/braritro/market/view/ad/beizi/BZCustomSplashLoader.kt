/*
 * Bridges a Beizi SplashAd into the Bytedance mediation custom splash loader. load checks the host
 * activity, reads the slot ID, size and timeout, then builds and loads the SplashAd on the main
 * thread, and its listener forwards each event to the mediation call methods. The ad is kept in
 * splashAd, and isLoaded flips when the SDK reports a load, which isReadyCondition reads. showAd,
 * receiveBidResult and onDestroy act on that stored ad, so before load creates it they do nothing.
 */
package com.braritro.market.view.ad.beizi

import com.braritro.market.view.ad.AdLogger
import android.content.Context
import android.view.ViewGroup
import com.beizi.fusion.AdListener
import com.beizi.fusion.SplashAd
import com.blankj.utilcode.util.ConvertUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.braritro.market.view.ad.toutiao.AdTaskDispatcher
import com.braritro.market.view.ad.util.Adn
import com.braritro.market.view.main.MainActivity
import com.braritro.market.view.splash.SplashAdActivity
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class BZCustomSplashLoader : MediationCustomSplashLoader() {

    /**
     * Set to true only in onAdLoaded and never reset here; isReadyCondition reads it together with
     * the splashAd null check.
     */
    private val isLoaded = AtomicBoolean(false)
    /**
     * Random four-digit tag put before every log line, so entries from separate loader instances
     * can be told apart.
     */
    private val taskId = (1000..9999).random()

    /**
     * Assigned on the main thread inside load and cleared in onDestroy; every member that uses it
     * allows for null.
     */
    private var splashAd: SplashAd? = null
    private var context: Context? = null

    private fun logFile(content: Any?) {
        AdLogger.log("GM", "SPLASH", Adn.ADSCOPE, "[$taskId] $content")
    }

    /**
     * Reports a lost bid with a zero win price and the loss reason converted by
     * BZCustomInit.lossReasonToCode; it returns quietly when no ad exists, and any SDK exception
     * is only printed.
     */
    private fun sendLossNotificationWithInfo(loseReason: Int) {
        try {
            val splashAd = splashAd ?: return
            val data: MutableMap<String, Any> = HashMap()
            data["winPrice"] = "0"
            data["adnId"] = "9999"
            data["lossReason"] = BZCustomInit.lossReasonToCode(loseReason)
            splashAd.sendLossNotificationWithInfo(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendWinNotificationWithInfo() {
        try {
            val splashAd = splashAd ?: return
            val data: MutableMap<String, Any> = HashMap()
            // The win price reported is this ad's own ecpm, not the winnerPrice passed to
            // receiveBidResult.
            data["winPrice"] = splashAd.ecpm.toString()
            data["highestLossPrice"] = "0"
            data["adnId"] = "9999"
            splashAd.sendWinNotificationWithInfo(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * biddingType comes from the mediation base class; only the value 1 makes onAdLoaded pass an
     * ecpm to callLoadSuccess.
     */
    fun isClientBidding(): Boolean = (biddingType == 1)
    fun isServerBidding(): Boolean = (biddingType == 2)

    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        logFile("isReadyCondition")
        // The check runs on the dispatcher's thread pool, and the caller waits at most 500 ms for
        // it.
        val future = AdTaskDispatcher.runOnThreadPool {
            if (splashAd != null && isLoaded.get()) {
                MediationConstant.AdIsReadyStatus.AD_IS_READY
            } else {
                MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
            }
        }
        return try {
            // A null result counts as not ready, and so does a timeout, interruption or task
            // failure, through the catch.
            val isReady = future.get(500, TimeUnit.MILLISECONDS)
                ?: MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
            logFile("ad is ready: $isReady")
            isReady
        } catch (e: Exception) {
            e.printStackTrace()
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun load(
        context: Context,
        adSlot: AdSlot,
        serviceConfig: MediationCustomServiceConfig
    ) {
        // The activity is unwrapped from the given context where possible, so the type check below
        // sees the real host.
        val loadContext = AdLogger.unwrapActivity(context) ?: context
        // Only SplashAdActivity and MainActivity hosts are accepted; any other host fails the load
        // with 7001, and nothing is created.
        if (loadContext !is SplashAdActivity && loadContext !is MainActivity) {
            callLoadFail(7001, "context不是我们想要的 activity: ${loadContext.javaClass.name}")
            return
        }

        this.context = loadContext

        // If reading the network slot ID throws, the load fails with 7002 and returns before any
        // ad is built.
        val mPosId = try {
            serviceConfig.adnNetworkSlotId
        } catch (e: Exception) {
            callLoadFail(7002, "代码位ID不合法")
            return
        }
        val mWidth = adSlot.imgAcceptedWidth
        val mHeight = adSlot.imgAcceptedHeight

        val defaultTimeout = 3500
        // The timeout is taken from the extra object only when SPLASH_LOAD_TIME_OUT holds an Int;
        // a missing key or another type, such as a Long 5000L, falls back to 3500.
        val timeout = adSlot.mediationAdSlot?.extraObject?.let {
            it["SPLASH_LOAD_TIME_OUT"] as? Int
        } ?: defaultTimeout

        logFile("load ad, posId: $mPosId")

        // Construction and loading happen on the main thread, so load returns before the ad exists
        // and results arrive through the listener.
        AdTaskDispatcher.runOnMainThread {
            val splashAd = SplashAd(loadContext, null, mPosId, object : AdListener {
                override fun onAdClicked() {
                    logFile("onAdClicked")
                    callSplashAdClicked()
                }

                override fun onAdClosed() {
                    logFile("onAdClosed")
                    callSplashAdDismiss()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    logFile("onAdFailedToLoad:$errorCode")
                    callLoadFail(errorCode, "ad load fail")
                }

                override fun onAdLoaded() {
                    isLoaded.set(true)
                    if (isClientBidding()) {
                        // Reads the ecpm through the stored field, which is assigned before loadAd
                        // is called; a null ad reports 0.0.
                        val ecpm = this@BZCustomSplashLoader.splashAd?.ecpm?.toDouble() ?: 0.0
                        logFile("onAdLoaded ecpm: $ecpm")
                        callLoadSuccess(ecpm)
                    } else {
                        logFile("onAdLoaded")
                        callLoadSuccess()
                    }
                }

                override fun onAdShown() {
                    logFile("onAdShown")
                    callSplashAdShow()
                }

                override fun onAdTick(millisUnitFinished: Long) {}
            }, timeout)

            this.splashAd = splashAd
            // The slot sizes are treated as pixels and converted to dp before they reach loadAd.
            splashAd.loadAd(ConvertUtils.px2dp(mWidth.toFloat()), ConvertUtils.px2dp(mHeight.toFloat()))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the Beizi ad and drops the reference; after this, showAd and both bid
        // notifications do nothing.
        splashAd?.cancel(null)
        splashAd = null
    }

    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        map: Map<String, Any>?
    ) {
        // A win sends this ad's ecpm, and a loss sends the mapped loseReason; winnerPrice and map
        // are not used.
        if (win) sendWinNotificationWithInfo()
        else sendLossNotificationWithInfo(loseReason)
    }

    override fun showAd(container: ViewGroup?) {
        // Both the ad and the container are checked again on the main thread, so a call after
        // onDestroy or with a null container shows nothing.
        AdTaskDispatcher.postToMainThread {
            if (splashAd != null && container != null) {
                logFile("show ad")
                splashAd?.show(container)
            }
        }
    }

}
