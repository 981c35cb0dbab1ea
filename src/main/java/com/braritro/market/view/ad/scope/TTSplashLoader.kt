/*
 * Wraps a callback-based splash show into a Flow of AdStatus: it emits loading, initialises the
 * SDK holder, then forwards the callback's success or error as a loaded or fail status, staying
 * open until the collector cancels.
 */
package com.braritro.market.view.ad.scope

import android.app.Activity
import android.content.Context

import com.braritro.market.log.LogManager
import com.braritro.market.view.ad.AdLoadCallback
import com.braritro.market.view.ad.toutiao.TTAdManagerHolder
import com.braritro.market.view.ad.toutiao.TTSplashAd
import com.braritro.market.view.splash.SplashScreenSize

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class TTSplashLoader(
    val context: Context,
    val posId: String,
    val timeout: Int,
) : AdLoader() {

    private val logger = LogManager.getInstance().getTraceLogger()

    override suspend fun loadAd(): Flow<AdStatus> {
        return channelFlow {
            trySend(AdStatus.loading())
            logger.info("延迟广告 开始加载")
            TTAdManagerHolder.delayInit.init(context)
            val splashAd = TTSplashAd("TT_SPLASH", posId, timeout,logger.traceId)
            // context must be an Activity; any other context makes this cast throw, and with no
            // catch here the flow fails with that exception.
            val (width,height) = SplashScreenSize.calculate(context as Activity, 16f / 9f, 0)
            splashAd.show(context, width,height, object : AdLoadCallback {
                override fun onSuccess(data: Any) {
                    trySend(AdStatusLoaded(data))
                }

                override fun onError(e: Throwable) {
                    logger.error("广告加载出错: ${e.message}")
                    trySend(AdStatusFail(e.message ?: "", null))
                }
            })
            // Only logs on close; unlike the feed loader, nothing is destroyed here.
            awaitClose {
                logger.info("延迟广告 移除")
            }
        }
    }

}
