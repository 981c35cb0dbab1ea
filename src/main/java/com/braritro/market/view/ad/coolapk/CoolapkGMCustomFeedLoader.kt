/*
 * Plugs a custom ad network into the bytedance mediation SDK as a native feed loader. load reads
 * the slot ID and a timeout, then fetches ads on the IO dispatcher and reports either one native
 * ad or a failure code. The coroutine scope runs on the main thread, so the success and failure
 * callbacks are made there. onDestroy cancels the scope and any pending request.
 */
package com.braritro.market.view.ad.coolapk

import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.ad.CoolapkAd
import com.braritro.market.view.ad.util.Adn

import kotlin.ranges.random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import com.braritro.market.view.ad.AdLogger

class CoolapkGMCustomFeedLoader : MediationCustomNativeLoader() {

    /**
     * A random tag from 1000 to 9999 that logFile puts in front of each message, e.g. "[4821] load
     * ad…", so that log lines from different loader instances can be told apart.
     */
    private val taskId: Int = (1000..9999).random()
    /**
     * With SupervisorJob, one failed child does not cancel the scope. Main.immediate runs the
     * launch body at once when the caller is already on the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var coolapkAd: CoolapkAd? = null

    private fun logFile(content: Any?) {
        AdLogger.log("GM", "FEED", Adn.COOLAPK, "[$taskId] $content")
    }

    /**
     * A biddingType of 1 turns on the price step in load. Any other value skips it.
     */
    fun isClientBidding() = biddingType == 1

    override fun load(
        context: Context,
        adSlot: AdSlot,
        serviceConfig: MediationCustomServiceConfig
    ) {
        // 获取广告位ID
        val posId = try {
            serviceConfig.adnNetworkSlotId
        } catch (e: Exception) {
            // If reading the slot ID throws, the load ends with 7002 before any request is sent.
            callLoadFail(7002, "代码位ID不合法")
            return
        }

        // 获取超时时间
        val timeout = adSlot.mediationAdSlot?.extraObject?.get("SPLASH_LOAD_TIME_OUT") as? Int ?: 5000
        logFile("load ad，posId=$posId, timeout=${timeout}ms")

        coroutineScope.launch {
            try {
                // Returns null if the request has not finished within the timeout. The IO block is
                // then cancelled.
                val loadJob = withTimeoutOrNull(timeout.toLong()) {
                    withContext(Dispatchers.IO) {
                        val response = ApiManager.getInstance().loadAd("gromore", posId, 1).await()
                        response
                    }
                }

                // 检查是否超时
                if (loadJob == null) {
                    callLoadFail(7007, "ad load timeout")
                    return@launch
                }

                // 检查请求是否成功
                if (loadJob.isSuccess) {
                    val adList = loadJob.data
                    if (!adList.isNullOrEmpty()) {
                        // Only the first ad is wrapped, even when the response holds several.
                        val ad = adList.first()
                        coolapkAd = ad
                        val geNativeAd = CoolapkGMFeedNativeAd(ad)
                        if (isClientBidding()) {
                            // When biddingInfo or its price is missing, 0.0 is reported as the
                            // price.
                            val price = ad.biddingInfo?.price ?: 0.0
                            geNativeAd.setBiddingPrice(price)
                            logFile("onSuccess with bidding, ecpm: $price")
                        }
                        callLoadSuccess(listOf(geNativeAd))
                    } else {
                        logFile("onSuccess but adList is empty")
                        callLoadFail(7003, "没有广告返回")
                    }
                } else {
                    logFile("广告加载失败: ${loadJob.message}")
                    val errorCode = 7005
                    callLoadFail(errorCode, loadJob.message ?: "加载失败")
                }
            } catch (e: Exception) {
                // Exceptions thrown by the request or by await end up here and report 7005, the
                // same code as an unsuccessful response.
                logFile("广告加载异常: ${e.message}")
                callLoadFail(7005, "加载异常: ${e.message}")
            }

        }
    }

    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        logFile("receiveBidResult: win=$win, winnerPrice=$winnerPrice, loseReason=$loseReason")
    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onDestroy() {
        if (coroutineScope.isActive) {
            // After this cancel, any later launch on this scope starts already cancelled, so the
            // loader cannot be reused.
            coroutineScope.cancel()
        }
    }

}
