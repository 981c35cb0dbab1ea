/*
 * Fetches a splash ad without showing it and reports its life cycle as a Flow of AdStatus. The
 * flow emits a loading status, builds a SplashAD with a listener, and calls fetchAdOnly. The
 * listener maps each SDK callback to an emission. After onADLoaded, its loaded status is
 * remembered and attached to later click, exposure, present and dismiss events, and those events
 * are also sent to the statistics tracker. Countdown ticks are only logged.
 */
package com.braritro.market.view.ad.scope

import android.content.Context
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.util.AppLogger
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.math.roundToInt

class GDTSplashLoader(
    val context: Context,
    val posId: String,
    val timeout: Long,
) : AdLoader() {

    override suspend fun loadAd(): Flow<AdStatus> {
        return callbackFlow {
            trySend(AdStatus.loading())
            AppLogger.log("延迟广告 开始加载")

            // Declared before the listener so that onADLoaded can wrap this same instance; it is
            // assigned just below, before fetchAdOnly starts the request.
            lateinit var splashAd: SplashAD

            val listener = object : SplashADListener {

                // Stays null until onADLoaded runs, so any event before that carries a null loaded
                // status.
                private var loadedStatus: AdStatusLoaded? = null

                override fun onADClicked() {
                    StatisticHelper.tracker.trackClick("优量汇")
                    trySend(AdStatusLoadedWithEvent(AdEvents.AD_CLICK, loadedStatus))
                }

                override fun onADDismissed() {
                    StatisticHelper.tracker.trackDismiss("优量汇")
                    AppLogger.log("广告消失")
                    trySend(AdStatusLoadedWithEvent(AdEvents.AD_DISMISSED, loadedStatus))
                }

                override fun onADExposure() {
                    AppLogger.log("广告曝光")
                    StatisticHelper.tracker.trackExposure("优量汇")
                    trySend(AdStatusLoadedWithEvent(AdEvents.AD_EXPOSED, loadedStatus))
                }

                override fun onADLoaded(expireTimestamp: Long) {
                    AppLogger.log("广告已加载")
                    loadedStatus = AdStatusLoaded(splashAd)
                    // Unlike the other events, this uses trySendBlocking, so the loaded status
                    // waits for buffer space instead of being dropped, which blocks the calling
                    // thread.
                    trySendBlocking(loadedStatus!!)
                }

                override fun onADPresent() {
                    AppLogger.log("广告展示")
                    trySend(AdStatusLoadedWithEvent(AdEvents.AD_PRESENT, loadedStatus))
                }

                override fun onADTick(millisUntilFinished: Long) {
                    // Rounded to the nearest second: 2400 ms gives 2.4, which rounds to 2, and
                    // 2500 ms gives 3.
                    val second = (millisUntilFinished / 1000f).roundToInt()
                    AppLogger.log("倒计时 $second")
                }

                override fun onNoAD(error: AdError) {
                    AppLogger.logError("广告加载失败: ${error.errorCode} ${error.errorMsg}")
                    trySend(AdStatusFail(error.errorMsg, error.errorCode))
                }

            }

            // The Long timeout is narrowed to Int for the SDK constructor.
            splashAd = SplashAD(context, posId, listener, timeout.toInt())

            splashAd.fetchAdOnly()

            // Cleanup only logs; nothing is released here, unlike the self-drawn loader.
            awaitClose {
                AppLogger.log("延迟广告 移除")
            }
        }
    }

}
