/*
 * Loads one Pangle splash ad for a slot and reports the outcome to an AdLoadCallback. show builds
 * an AdSlot from posId and the given size, creates a loader from the SDK's ad manager, and passes
 * timeout to loadSplashAd. The listener turns each of its three outcomes into exactly one callback
 * call.
 */
package com.braritro.market.view.ad.toutiao

import android.content.Context
import com.braritro.market.log.LogManager
import com.braritro.market.view.ad.AdLoadCallback
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import java.util.concurrent.TimeoutException

/** A Pangle splash ad of a slot, loaded at the size it is shown at; the callback gets the SDK's ad or why none came. */
class TTSplashAd(
    val name: String,
    val posId: String,
    val timeout: Int,
    traceId: String?,
) {
    /**
     * Bound to the trace id, so error lines join that trace.
     */
    private val logger = LogManager.getInstance().getTraceLogger(traceId)

    fun show(context: Context, width: Int, height: Int, callback: AdLoadCallback) {
        val slot = AdSlot.Builder().setCodeId(posId).setImageAcceptedSize(width, height).build()
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(slot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String) {
                logger.error("$name $posId: $code $message")
                callback.onError(Exception("$code: $message"))
            }

            // A timeout reaches the callback as a TimeoutException naming the ad and slot, and
            // unlike onError it writes no log line.
            override fun onTimeout() {
                callback.onError(TimeoutException("$name $posId"))
            }

            override fun onSplashAdLoad(ad: com.bytedance.sdk.openadsdk.TTSplashAd) {
                callback.onSuccess(ad)
            }
        }, timeout)
    }
}
