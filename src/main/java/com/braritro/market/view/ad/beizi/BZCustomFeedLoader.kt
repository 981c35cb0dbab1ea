/*
 * Loads one Beizi native ad for a custom-network slot in the mediation SDK and reports the result
 * back. load resolves the activity and slot ID, then posts work through AdTaskDispatcher that
 * builds the NativeUnifiedAd. When an ad loads, its listener wraps the response in BZFeedNativeAd,
 * can set a bidding price, calls callLoadSuccess, and then passes show and click events to that
 * wrapper. The built ad is kept in a field, so the lifecycle and bid-result callbacks only have an
 * effect after load has created it.
 */
package com.braritro.market.view.ad.beizi

import com.braritro.market.view.ad.AdLogger
import android.content.Context
import com.beizi.fusion.NativeUnifiedAd
import com.beizi.fusion.NativeUnifiedAdListener
import com.beizi.fusion.NativeUnifiedAdResponse
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.braritro.market.view.ad.toutiao.AdTaskDispatcher
import com.braritro.market.view.ad.util.Adn

class BZCustomFeedLoader : MediationCustomNativeLoader() {

    private var mContext: Context? = null
    private var mNativeUnifiedAd: NativeUnifiedAd? = null

    /**
     * A random four-digit tag is put in front of every log line, so entries from different loader
     * instances can be told apart.
     */
    private val taskId = (1000..9999).random()

    internal fun logFile(content: Any?) =
        AdLogger.log("GM", "FEED", Adn.ADSCOPE, "[$taskId] $content")

    /**
     * True when the inherited biddingType equals 1; in that case the response's ecpm is attached
     * to the ad as its bidding price.
     */
    val isClientBidding: Boolean
        get() = biddingType == 1

    override fun load(
        context: Context,
        adSlot: AdSlot,
        serviceConfig: MediationCustomServiceConfig,
    ) {
        // Falls back to the given context when unwrapping returns null.
        val activity = AdLogger.unwrapper.unwrap(context) ?: context
        mContext = activity
        // If reading the slot ID throws, the load fails with 7002 and returns before any work is
        // posted.
        val slotId = try {
            serviceConfig.adnNetworkSlotId
        } catch (e: Exception) {
            callLoadFail(7002, "代码位ID不合法")
            return
        }
        logFile("load ad, posId: $slotId, isNativeAd: $isNativeAd, isExpressRender: $isExpressRender")
        AdTaskDispatcher.post {
            if (isNativeAd) {
                // Shared by the listener callbacks: it is filled on load, and show and click
                // events do nothing while it is still empty.
                val responses = arrayListOf<BZFeedNativeAd>()
                mNativeUnifiedAd = NativeUnifiedAd(
                    activity,
                    slotId,
                    object : NativeUnifiedAdListener {

                        override fun onAdFailed(code: Int) {
                            logFile("onAdFailed: $code")
                            callLoadFail(code, "on ad failed")
                        }

                        override fun onAdLoaded(nativeUnifiedAdResponse: NativeUnifiedAdResponse?) {
                            if (nativeUnifiedAdResponse == null) {
                                callLoadFail(7003, "没有返回数据")
                                return
                            }
                            val res = BZFeedNativeAd(nativeUnifiedAdResponse)
                            // A failure while reading or setting the price is only printed, so the
                            // ad is still reported as loaded, just without a price.
                            try {
                                if (this@BZCustomFeedLoader.isClientBidding) {
                                    val price = nativeUnifiedAdResponse.ecpm
                                    res.setBiddingPrice(price)
                                    logFile("setBiddingPrice: $price")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            responses.add(res)
                            callLoadSuccess(responses)
                        }

                        override fun onAdShown() {
                            logFile("onAdShown")
                            responses.firstOrNull()?.callAdShow()
                        }

                        override fun onAdClick() {
                            logFile("onAdClick")
                            responses.firstOrNull()?.callAdClick()
                        }
                    },
                    DEFAULT_TIME_OUT_MILLIS,
                    1,
                )
                mNativeUnifiedAd?.loadAd()
            }
        }
    }

    override fun onDestroy() {
        if (mNativeUnifiedAd != null) {
            mNativeUnifiedAd!!.destroy()
        }
    }

    override fun onPause() {
    }

    override fun onResume() {
        if (mNativeUnifiedAd != null) {
            mNativeUnifiedAd!!.resume()
        }
    }

    override fun receiveBidResult(
        isWin: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extraInfo: MutableMap<String, Any>?,
    ) {
        if (mNativeUnifiedAd != null) {
            if (isWin) {
                // A win reports this ad's own ecpm as the price, with highestLossPrice fixed at
                // "0".
                val map = mutableMapOf<String, Any?>(
                    "winPrice" to mNativeUnifiedAd?.ecpm.toString(),
                    "highestLossPrice" to "0",
                    "adnId" to "9999"
                )
                mNativeUnifiedAd!!.sendWinNotificationWithInfo(map)
            } else {
                // A loss maps the mediation reason through lossReasonToCode; for example, 10001
                // becomes "2".
                val map = mutableMapOf<String, Any>(
                    "winPrice" to "0",
                    "adnId" to "9999",
                    "lossReason" to BZCustomInit.lossReasonToCode(loseReason)
                )
                mNativeUnifiedAd!!.sendLossNotificationWithInfo(map)
            }
        }
    }

    companion object {
        private const val DEFAULT_TIME_OUT_MILLIS = 5_000L
    }
}
