/*
 * Requests a full-screen video ad and reports the outcome as a Flow of statuses. loadAd emits
 * loading, initializes the SDK, and maps the preload type and the optional query into an AdSlot
 * before starting the load. The listener later emits either a failure with the error code or the
 * loaded ad. The flow stays open until the collector stops, and the cached callbacks only log.
 */
package com.braritro.market.view.ad.scope

import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.scope.AdLoaderFactory.PreloadType
import com.braritro.market.view.ad.toutiao.TTAdManagerHolder

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

import org.json.JSONArray
import org.json.JSONObject

class TTInterstitialAdLoader(
    val context: Context,
    val posId: String,
    private val timeout: Long,
    val preloadType: PreloadType,
    val extraData: Map<String, String>?,
) : AdLoader() {
    override suspend fun loadAd(): Flow<AdStatus> {
        return channelFlow {
            trySend(AdStatus.loading())
            AppLogger.debug("延迟广告 开始加载")
            TTAdManagerHolder.delayInitSDK.init(context.applicationContext)

            // Maps each PreloadType one-to-one onto the SDK load type; the when is exhaustive, so
            // any new PreloadType value must be handled here.
            val adLoadType = when (preloadType) {
                PreloadType.PRELOAD -> TTAdLoadType.PRELOAD
                PreloadType.LOAD -> TTAdLoadType.LOAD
                PreloadType.UNKNOWN -> TTAdLoadType.UNKNOWN
            }

            val query = extraData?.get("gm_query")
            // A non-empty gm_query becomes a one-element JSON array, for example abc gives
            // [{"name":"query","value":"abc"}]; a missing or empty query sends an empty string.
            val userData = if (query.isNullOrEmpty()) {
                ""
            } else {
                val jsonArray = JSONArray()
                val jsonObject = JSONObject()
                jsonObject.put("name", "query")
                jsonObject.put("value", query)
                jsonArray.put(jsonObject)
                jsonArray.toString()
            }

            val adSlot = AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdLoadType(adLoadType)
                .setUserData(userData)
                .build()

            // Uses the activity behind the context when one is found, otherwise the context
            // itself.
            val adNative = TTAdSdk.getAdManager().createAdNative(ContextUtils.getActivity(context) ?: context)

            adNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String) {
                    AppLogger.error("广告加载出错: ${code} ${message}")
                    trySend(AdStatusFail(message, code))
                }

                override fun onFullScreenVideoAdLoad(ads: TTFullScreenVideoAd) {
                    AppLogger.info("广告加载成功")
                    trySend(AdStatusLoaded(ads))
                }

                @Deprecated("Deprecated in Java")
                override fun onFullScreenVideoCached() {
                }

                override fun onFullScreenVideoCached(ads: TTFullScreenVideoAd) {
                    AppLogger.info("广告已缓存 $ads")
                }
            })

            // Without awaitClose, the channelFlow would finish as soon as the asynchronous load
            // started, and the listener's later trySend calls would reach a closed channel.
            awaitClose {
                AppLogger.debug("TTInterstitialAdLoader 移除")
            }
        }
    }
}
