/*
 * Turns one callback-driven feed-ad request into a cold Flow of AdStatus values. Each collection
 * emits loading, asks for SDK initialisation, builds an ad slot sized to the screen width at 16:9
 * with optional query user data, then starts the request. The listener pushes a loaded or fail
 * status into the channel. Ads from a successful load are kept in a captured variable so they are
 * destroyed when the collector stops and the channel closes.
 */
package com.braritro.market.view.ad.scope

import android.content.Context
import android.widget.FrameLayout

import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.braritro.market.extend.getActivity
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.toutiao.TTAdManagerHolder
import com.braritro.market.view.ad.toutiao.getAdInfo
import com.braritro.market.view.ad.xiaomi.cacheAdResource
import com.braritro.market.view.cardlist.divider.CardDividerConfig
import com.qq.e.ads.cfg.VideoOption

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads a single feed ad for posId; preloadType picks the SDK load type and extraData may carry a
 * query forwarded as user data.
 */
class TTSelfDrawAdLoader(
    val context: Context,
    val posId: String,
    private val timeout: Long,
    val preloadType: AdLoaderFactory.PreloadType,
    val extraData: Map<String, String>?
) : AdLoader() {

    override suspend fun loadAd(): Flow<AdStatus> {
        // Shared between the listener, which sets it on success, and awaitClose, which destroys
        // every ad in it; it stays null when the load fails or never returns, so nothing is
        // destroyed then.
        var loadedAds: List<TTFeedAd>? = null
        return channelFlow {
            try {
                // trySend does not suspend, which is why the same call also works inside the SDK
                // listener callbacks below.
                trySend(AdStatus.loading())
                AppLogger.info("延迟广告 开始加载")
                // Initialisation is requested on every collection, before the ad manager is
                // fetched.
                TTAdManagerHolder.delayInit.init(context.applicationContext)
                val includeTTAdSdk = TTAdSdk.getAdManager()
                val activity = context.getActivity()
                // Falls back to the plain context when it does not resolve to an activity.
                val ttan = includeTTAdSdk.createAdNative(activity ?: context)
                // Maps each factory preload type one-to-one onto the SDK load type; the when is
                // exhaustive, so a new enum value will not compile until it is mapped.
                val loadType = when (preloadType) {
                    AdLoaderFactory.PreloadType.PRELOAD -> {
                        TTAdLoadType.PRELOAD
                    }
                    AdLoaderFactory.PreloadType.LOAD -> {
                        TTAdLoadType.LOAD
                    }
                    AdLoaderFactory.PreloadType.UNKNOWN -> {
                        TTAdLoadType.UNKNOWN
                    }
                }
                // Screen width minus one divider on each side, e.g. a 1080 px screen with 20 px
                // dividers gives 1040.
                val width = ScreenUtils.getScreenWidth() - CardDividerConfig.getDividerSize() * 2F
                // Keeps a 16:9 ratio: 1040 / (16 / 9) = 585.
                val height = width / (16f / 9f)
                val currentTimeMillis = System.currentTimeMillis()
                // With gm_query set to "abc" this yields [{"name":"query","value":"abc"}]; a null
                // extraData, a missing key or an empty value gives an empty string.
                val jsonString = extraData?.get("gm_query")?.takeIf { it.isNotEmpty() }?.let { query ->
                    JSONArray().also {
                        it.put(JSONObject().also {
                            it.put("name", "query")
                            it.put("value", query)
                        })
                    }.toString()
                }.orEmpty()
                val adSlot = AdSlot.Builder()
                    .setCodeId(posId)
                    .setAdCount(1)
                    .setImageAcceptedSize(width.toInt(), height.toInt())
                    .setAdLoadType(loadType)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .setMediationAdSlot(
                        // 配置广告加载相关参数
                        MediationAdSlot.Builder()
                            .setExtraObject(
                                "key_gdt_video_option", VideoOption.Builder()
                                    .setAutoPlayPolicy(0)
                                    .setAutoPlayMuted(true) // 自动播放时，静音播放
                                    .build()
                            )
                            .setExtraObject(
                                "key_gdt_native_logo_params",
                                FrameLayout.LayoutParams(0, 0)
                            ) // 不显示logo
                            .setBidNotify(true) // 是否上报竞胜结果
                            .setMuted(true) // true为：视频广告无声
                            .build()
                    )
                    .setUserData(jsonString)
                    .build()
                // The numbered prefixes and shared timestamp let the log lines of one request be
                // matched up.
                AppLogger.info("1. [$currentTimeMillis] 构建adSlot: $adSlot, codeId: $posId, userData: $jsonString")
                ttan.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                    override fun onError(code: Int, message: String) {
                        AppLogger.error("广告加载出错: $code $message")
                        // The fail status keeps the SDK error code; loadedAds stays null.
                        trySend(AdStatusFail(message,code))
                    }

                    override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                        if (!ads.isNullOrEmpty()) {
                            AppLogger.debug("广告加载成功，有${ads.size}条数据")
                            // Only the first ad is registered, cached and emitted, even if the SDK
                            // returns more.
                            val requestId = ads.first().mediaExtraInfo["request_id"]
                            AppLogger.info("3 [$currentTimeMillis] onFeedAdLoad: requestId: $requestId, ${ads.first().getAdInfo()}")
                            TTAdManagerHolder.delayInit.register(ads.first(),posId)
                            cacheAdResource(ads.first())
                            trySend(AdStatusLoaded(ads.first()))
                            // Stored after sending, so every returned ad, not only the first, is
                            // destroyed when the flow closes.
                            loadedAds = ads
                        } else {
                            AppLogger.warn("广告加载失败, 没有数据")
                            trySend(AdStatusFail("广告加载失败, 没有数据")).isSuccess
                        }
                    }

                })
                AppLogger.info("2. [$currentTimeMillis] 请求广告: $ttan")
            } catch (e: Exception) {
                // Cancellation is rethrown so the flow stops instead of reporting a fail status;
                // any other exception becomes a fail with its message or an empty string.
                if (e is CancellationException) {
                    throw e
                }
                trySend(AdStatusFail(e.message ?: ""))
            }
            // Keeps the channel open until the collector cancels, so callbacks arriving after
            // loadFeedAd returns can still send; on close the loaded ads are destroyed.
            awaitClose {
                loadedAds?.forEach { it.destroy() }
                AppLogger.info("延迟广告 移除")
            }
        }
    }
}
