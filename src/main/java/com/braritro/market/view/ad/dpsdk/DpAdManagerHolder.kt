/*
 * Initializes the DP SDK after AdSdkProvider succeeds, with a privacy controller denying
 * phone-state and Android ID use, then applies the user's personal-recommendation setting.
 */
package com.braritro.market.view.ad.dpsdk

import android.content.Context
import androidx.annotation.Keep
import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.bytedance.sdk.dp.DPUpdate
import com.bytedance.sdk.dp.IDPPrivacyController
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.AdLogger
import com.braritro.market.view.ad.AdSdkManager
import com.braritro.market.ThemeManager
import adsdk.AdSdkProvider
import config.AdConfig

@Keep
object DpAdManagerHolder : AdSdkManager() {

    override suspend fun onRealInit(context: Context): Boolean {
        AdLogger.log("Init DP")
        // Returns false without touching DPSdk when the provider init fails.
        if (!AdSdkProvider.init(context)) return false
        DPSdk.init(context, "SDK_Setting.json", DPSdkConfig.Builder()
            .debug(false)
            .privacyController(object : IDPPrivacyController() {
                override fun isCanUsePhoneState(): Boolean {
                    return false
                }

                override fun isCanUseAndroidId(): Boolean {
                    return false
                }

                override fun getAndroidId(): String {
                    return ThemeManager.getDevice().getAndroidId()
                }
            }).needInitAppLog(true)
            .initListener { b, s ->
                AppLogger.log("init result=$b")
                // Starts AppLog only when AdConfig is enabled; the init result arguments are only
                // logged.
                if (AdConfig.isEnabled()) {
                    AppLog.start()
                }
            }
            .build()
        )
        // Applies the stored personal-recommendation preference through setPersonalAds, which is
        // gated on isInit().
        setPersonalAds(ThemeManager.getSettings().isPersonalRecommend())
        return true
    }

    /**
     * Does nothing while isInit() is false, so calls made before initialization are dropped.
     */
    fun setPersonalAds(enable: Boolean) {
        if (isInit()) DPUpdate.setPersonalRec(enable)
    }

}
