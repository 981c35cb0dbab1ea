package adsdk

import android.content.Context
import com.braritro.market.manager.AppSettings
import com.braritro.market.view.ad.AdLogger
import com.braritro.market.view.ad.AdSdkManager
import com.kwad.sdk.api.KsAdSDK

/** Holder of the Kuaishou ad and content SDK, started on first use. */
class AdSdkHolder private constructor() : AdSdkManager() {
    override suspend fun onRealInit(context: Context): Boolean {
        AdLogger.log("Init KS")
        return KsAdSDK.init(context, AppSettings.getInstance().ksAppId)
    }

    companion object {
        val instance = AdSdkHolder()
    }
}
