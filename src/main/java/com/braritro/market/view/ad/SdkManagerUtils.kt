/*
 * Starts a splash ad SDK chosen by name and publishes its progress through one state flow per
 * name. getInitFlow creates that flow on first lookup, seeded from the SDK's current result.
 * initSplashAdSdk reads the flow and returns early if init is finished or running. Otherwise it
 * marks the flow as initializing on the app scope's main dispatcher, runs init and stores the
 * result.
 */
package com.braritro.market.view.ad

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import bzsplash.BZAdManagerHolder
import com.braritro.market.ThemeManager
import com.braritro.market.log.LogManager
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.tencent.GDTAdManagerHolder
import com.braritro.market.view.ad.toutiao.TTAdManagerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import tosplash.TOAdManagerHolder

@StabilityInferred(parameters = 0)
object SdkManagerUtils {

    val instance: SdkManagerUtils get() = this

    /**
     * GM_SPLASH and TT_SPLASH share TTAdManagerHolder; any unlisted name gets EmptyAdManagerImpl.
     */
    private fun selectDelayInitSdk(fromName: String): DelayInitSDK {
        return when (fromName) {
            "GM_SPLASH" -> TTAdManagerHolder
            "TT_SPLASH" -> TTAdManagerHolder
            "QQ_SPLASH" -> GDTAdManagerHolder
            "BZ_SPLASH" -> BZAdManagerHolder
            "TO_SPLASH" -> TOAdManagerHolder
            "COOLAPK_SPLASH" -> CoolAPkADManagerHolder
            else -> EmptyAdManagerImpl
        }
    }

    @JvmStatic
    fun initSplashAdSdk(
        appContext: Context,
        name: String,
    ) {
        val flow = getInitFlow(name)
        // Only a result equal to true counts as finished; any other value lets init run again.
        if (flow.value.initResult == true) {
            AppLogger.log("开屏SDK初始化已经完成，无需再执行")
            return
        } else if (flow.value.isInitializing) {
            AppLogger.log("开屏SDK初始化中，无需再执行")
            return
        }
        ThemeManager.getAppScope().launch(Dispatchers.Main.immediate) {
            // Retries until the copy is written over the exact value it was built from, so fields
            // changed by another writer in between are kept.
            while (true) {
                val value = flow.value
                if (flow.compareAndSet(value, value.copy(isInitializing = true))) break
            }
            val delayInitSdk = selectDelayInitSdk(name)
            val initResult = delayInitSdk.init(appContext)
            AppLogger.log("ManagerHolder初始化完成: $name $initResult")
            while (true) {
                val value = flow.value
                if (flow.compareAndSet(value, value.copy(initResult = initResult, isInitializing = false))) break
            }
        }
    }

    /**
     * Holds one flow per name; entries are added on first lookup and never removed.
     */
    private val sdkFlows = mutableMapOf<String, MutableStateFlow<SdkInitResult>>()

    fun getInitFlow(name: String): MutableStateFlow<SdkInitResult> {
        return sdkFlows[name] ?: run {
            val delayInitSdk = selectDelayInitSdk(name)
            // Seeding from the SDK's own result means a flow created after init already reports it
            // as done.
            val flow = MutableStateFlow(SdkInitResult(delayInitSdk.getInitResult(), false))
            sdkFlows[name] = flow
            flow
        }
    }

    /**
     * Sends the same message to both AppLogger and LogManager under the SDK_INIT tag.
     */
    fun logSdkInit(message: String) {
        AppLogger.log(message)
        LogManager.getInstance().info("SDK_INIT", message)
    }

    /**
     * Only these three holders are toggled; the BZ, TO-less, COOLAPK and empty choices are
     * untouched.
     */
    fun setAdSdkEnabled(enable: Boolean) {
        TTAdManagerHolder.setSdkEnabled(enable)
        TOAdManagerHolder.setSdkEnabled(enable)
        GDTAdManagerHolder.setSdkEnabled(enable)
    }
}
