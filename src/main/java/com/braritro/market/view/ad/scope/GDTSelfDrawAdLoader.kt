/*
 * Loads one native self-drawn ad through the GDT SDK and reports the outcome as a Flow of
 * AdStatus. Collecting the flow first emits a loading status, then initializes the SDK holder and
 * requests one ad. The listener turns the SDK result into either a loaded status, whose controller
 * resumes the ad, or a failure. Optional extra data can add one dev-extra key to the request. When
 * the collector stops, the flow closes and every returned ad object is destroyed on the main
 * thread.
 */
package com.braritro.market.view.ad.scope

import android.content.Context
import com.braritro.market.ThemeManager
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.tencent.GDTAdManagerHolder
import com.braritro.market.view.ad.xiaomi.cacheAdResource
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.util.AdError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class GDTSelfDrawAdLoader(
    val context: Context,
    val posId: String,
    private val timeout: Long,
    val extraData: Map<String, String>?
) : AdLoader() {

    override suspend fun loadAd(): Flow<AdStatus> {
        return callbackFlow {
            trySend(AdStatus.loading())
            AppLogger.log("延迟广告 开始加载")

            // Set by onADLoaded so that the awaitClose block can destroy the ads; it stays null
            // when nothing loaded, which makes cleanup a no-op.
            var adList: List<NativeUnifiedADData>? = null

            try {
                GDTAdManagerHolder.delayInit.init(context.applicationContext)
                val ad = NativeUnifiedAD(context, posId, object : NativeADUnifiedListener {

                    override fun onADLoaded(ads: List<NativeUnifiedADData>?) {
                        if (!ads.isNullOrEmpty()) {
                            AppLogger.logInfo("广告加载成功，有${ads.size}条数据")
                            // Only the first ad is cached and emitted, even when the SDK returns
                            // several; the controller resumes that same first item.
                            cacheAdResource(ads.first())
                            trySend(AdStatusLoaded(ads.first(), object : AdController {

                                override fun onResume() {
                                    super.onResume()
                                    ads.first().resume()
                                }

                            }))
                            // The whole list is kept, so cleanup destroys every returned ad and
                            // not just the one emitted.
                            adList = ads
                        } else {
                            AppLogger.logWarning("广告加载失败, 没有数据")
                            trySend(AdStatusFail("广告加载失败, 没有数据")).isSuccess
                        }
                    }

                    override fun onNoAD(error: AdError) {
                        val (code, msg) = error.errorCode to error.errorMsg
                        AppLogger.logError("广告加载出错: $code $msg")
                        trySend(AdStatusFail(msg!!, code))
                    }

                })
                val params = LoadAdParams()
                if (extraData != null) {
                    val map = HashMap<String, String>()
                    val apknames = extraData!!["to_apknames"]
                    val query = extraData!!["to_query"]
                    // apknames takes priority over query: with both set only "apknames" is sent,
                    // and with both null or empty the map stays empty and setDevExtra is skipped.
                    if (!apknames.isNullOrEmpty()) {
                        map["apknames"] = apknames
                    } else if (!query.isNullOrEmpty()) {
                        map["query"] = query
                    }
                    if (map.isNotEmpty()) {
                        params.setDevExtra(map)
                    }
                }
                // Requests exactly one ad; the result arrives later through the listener above,
                // not as a return value.
                ad.loadData(1, params)
            } catch (e: Exception) {
                // Cancellation is rethrown so that the collector stopping is not reported as a
                // load failure.
                if (e is CancellationException) {
                    throw e
                }
                trySend(AdStatusFail(e.message ?: ""))
            }

            // Suspends until the collector cancels or the channel closes; callbackFlow requires
            // this call, and it keeps the listener able to emit. The ads are destroyed on the main
            // handler rather than on the closing thread.
            awaitClose {
                ThemeManager.getMainHandler().post {
                    adList?.forEach { it.destroy() }
                }
                AppLogger.log("延迟广告 移除")
            }
        }
    }

}
