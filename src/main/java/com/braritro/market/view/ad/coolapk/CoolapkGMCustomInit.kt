/*
 * Registers the custom network with the mediation SDK. It reports a fixed SDK version and, while
 * not yet initialized, reports init success through AdTaskDispatcher without setting up any
 * network client.
 */
package com.braritro.market.view.ad.coolapk

import android.content.Context

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig
import com.braritro.market.view.ad.toutiao.AdTaskDispatcher

class CoolapkGMCustomInit : MediationCustomInitLoader() {
    override fun getNetworkSdkVersion(): String = "0.1.0"

    override fun initializeADN(
        context: Context,
        customInitConfig: MediationCustomInitConfig,
        localExtra: Map<String, Any>?
    ) {
        if (!isInit()) {
            AdTaskDispatcher.dispatch {
                callInitSuccess()
            }
        }
    }

}
