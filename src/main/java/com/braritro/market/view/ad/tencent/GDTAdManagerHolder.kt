/*
 * Initializes the Tencent GDT ad SDK through DelayInitSDK. onRealInit pushes the privacy consent
 * and personalized-ad state into GlobalSetting and registers the app id. It then suspends until
 * the SDK start callback reports success or failure. setPersonalizedAd changes that state later,
 * but only while isInitialized() is true.
 */
package com.braritro.market.view.ad.tencent

import android.content.Context
import com.braritro.market.ThemeManager
import com.braritro.market.manager.AppSettings
import com.braritro.market.view.ad.DelayInitSDK
import com.braritro.market.view.ad.SdkManagerUtils
import com.braritro.market.view.privacy.PrivacyPolicy
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic

object GDTAdManagerHolder : DelayInitSDK() {

    /**
     * Exposes this object as its DelayInitSDK base type.
     */
    val delayInit: DelayInitSDK
        get() = this

    @JvmStatic
    fun applyPrivacyAgreement() {
        // Each flag is read from PrivacyPolicy at call time; the read-device-info consent drives
        // both the Android ID and device ID flags.
        GlobalSetting.setAgreePrivacyStrategy(PrivacyPolicy.isStrategyAgreed())
        GlobalSetting.setAgreeReadAndroidId(PrivacyPolicy.isReadDeviceInfoAgreed())
        GlobalSetting.setAgreeReadDeviceId(PrivacyPolicy.isReadDeviceInfoAgreed())
    }

    override suspend fun onRealInit(context: Context): Boolean {
        SdkManagerUtils.logSdkInit("Init GDT")
        applyPrivacyAgreement()
        val personalizedAd = ThemeManager.getInstance().isPersonalizedAdEnabled
        // Applied directly here, since isInitialized() is not yet true during first init.
        GlobalSetting.setPersonalizedState(if (personalizedAd) 0 else 1)
        val appId = AppSettings.getInstance().gdtAppId
        GDTAdSdk.initWithoutStart(context, appId)
        // A start failure resumes with false instead of throwing, so the exception is dropped; if
        // neither callback fires, the caller stays suspended.
        return suspendCoroutine { continuation ->
            GDTAdSdk.start(object : GDTAdSdk.OnStartListener {

                override fun onStartSuccess() {
                    continuation.resume(true)
                }

                override fun onStartFailed(e: Exception) {
                    continuation.resume(false)
                }
            })
        }
    }

    /**
     * Before initialization the call is ignored; onRealInit reads the setting from ThemeManager
     * itself.
     */
    fun setPersonalizedAd(enable: Boolean) {
        if (isInitialized()) {
            // 0 表示个性化
            // 1 非个性化
            GlobalSetting.setPersonalizedState(if (enable) 0 else 1)
        }
    }
}
