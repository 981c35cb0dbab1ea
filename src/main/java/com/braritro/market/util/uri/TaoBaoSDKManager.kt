/*
 * Initializes the Alibaba trade SDK as a delayed-init step and reports whether it succeeded to a
 * suspending caller. onRealInit suspends until the asyncInit callback resumes it with false on
 * failure or true on success.
 */
package com.braritro.market.util.uri

import android.content.Context
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.braritro.market.ThemeManager
import com.braritro.market.util.AppLogger
import com.braritro.market.util.AppVersionUtils
import com.braritro.market.view.ad.DelayInitSDK
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object TaoBaoSDKManager : DelayInitSDK() {
    override suspend fun onRealInit(context: Context): Boolean {
        // Init uses the application from ThemeManager, while the passed context only supplies the
        // version name set as the ISV version after success.
        return suspendCoroutine { continuation ->
            AlibcTradeSDK.asyncInit(ThemeManager.getApplication(), object : AlibcTradeInitCallback {
                override fun onFailure(code: Int, msg: String) {
                    AppLogger.log("TAOBAO_ACTION  初始化失败 code=$code, msg=$msg")
                    continuation.resume(false)
                }

                override fun onSuccess() {
                    AppLogger.log("TAOBAO_ACTION 初始化成功")
                    AlibcTradeSDK.setISVVersion(AppVersionUtils.getVersionName(context))
                    continuation.resume(true)
                }
            })
        }
    }
}
