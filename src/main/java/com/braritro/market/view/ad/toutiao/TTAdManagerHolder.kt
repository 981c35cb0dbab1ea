package com.braritro.market.view.ad.toutiao

import android.content.Context
import com.braritro.market.manager.AppSettings
import com.braritro.market.view.ad.DelayInitSDK
import com.braritro.market.view.ad.SdkManagerUtils
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Holder of the Pangle (TT) ad SDK, started on first use. */
object TTAdManagerHolder : DelayInitSDK() {

    val delayInit: DelayInitSDK
        get() = this

    override suspend fun onRealInit(context: Context): Boolean {
        SdkManagerUtils.logSdkInit("Init TT")
        TTAdSdk.init(context, TTAdConfig.Builder().appId(AppSettings.getInstance().ttAppId).build())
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
