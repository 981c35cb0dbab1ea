/*
 * Registers the Beizi SDK as a custom network with the mediation layer. It reports the SDK version
 * and starts the SDK through AdTaskDispatcher.
 */
package com.braritro.market.view.ad.beizi

import adsdk.BeiziSdkManager
import com.braritro.market.view.ad.AdLogger
import android.content.Context
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig
import com.braritro.market.view.ad.toutiao.AdTaskDispatcher

class BZCustomInit : MediationCustomInitLoader() {

    override fun getNetworkSdkVersion(): String {
        return BeiziSdkManager.instance.getSdkVersion()
    }

    override fun initializeADN(
        context: Context,
        customInitConfig: MediationCustomInitConfig,
        localExtra: MutableMap<String, Any>?,
    ) {
        // Skipped when the inherited isInit flag is already set; otherwise callInitSuccess runs
        // only after init returns.
        if (!isInit) {
            AdTaskDispatcher.post {
                AdLogger.log("初始化")
                BeiziSdkManager.instance.init(context)
                callInitSuccess()
            }
        }
    }

    companion object {

        /**
         * Maps mediation loss reasons to Beizi codes: 1 stays "1", 10001 becomes "2", and any
         * other value, such as 5, gives "999".
         */
        fun lossReasonToCode(lossReason: Int): String {
            return when (lossReason) {
                1 -> "1"
                10001 -> "2"
                else -> "999"
            }
        }
    }
}
