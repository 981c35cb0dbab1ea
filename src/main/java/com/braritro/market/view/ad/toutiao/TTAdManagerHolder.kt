/*
 * Starts the Pangle ad SDK for the app and records the slot id of each feed ad it hands out.
 * onRealInit configures the SDK with the app id from AppSettings, then starts it and suspends the
 * caller until the SDK's start callback answers. The boolean result is the outcome of that start.
 * register records an ad's slot in a weak map and logs it.
 */
package com.braritro.market.view.ad.toutiao

import android.content.Context
import com.braritro.market.manager.AppSettings
import com.braritro.market.view.ad.DelayInitSDK
import com.braritro.market.view.ad.SdkManagerUtils
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Holder of the Pangle (TT) ad SDK, started on first use. */
object TTAdManagerHolder : DelayInitSDK() {

    /**
     * All three getters return this same object, under different names and types.
     */
    val delayInit: TTAdManagerHolder
        get() = this

    val delayInitSDK: DelayInitSDK
        get() = this

    val delayInitSdk: DelayInitSDK
        get() = this

    /** The slot of each feed ad handed out, for the logs of its later events. */
    private val adSlots = java.util.WeakHashMap<TTFeedAd, String>()

    fun register(ad: TTFeedAd, posId: String) {
        // Keys are weak: an entry drops once its ad is no longer reachable elsewhere, so the map
        // does not keep ads alive.
        adSlots[ad] = posId
        SdkManagerUtils.logSdkInit("TT feed ad of $posId")
    }

    override suspend fun onRealInit(context: Context): Boolean {
        SdkManagerUtils.logSdkInit("Init TT")
        TTAdSdk.init(context, TTAdConfig.Builder().appId(AppSettings.getInstance().ttAppId).build())
        // suspendCoroutine turns the start callback into the return value: success resumes with
        // true and fail with false. The failure's code and message are not passed on.
        return suspendCoroutine { continuation ->
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    continuation.resume(true)
                }

                override fun fail(code: Int, message: String?) {
                    continuation.resume(false)
                }
            })
        }
    }
}
