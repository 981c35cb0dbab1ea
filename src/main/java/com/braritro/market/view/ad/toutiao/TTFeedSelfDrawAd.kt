/*
 * Loads feed ads from the ByteDance ad SDK for a self-draw ad holder. load starts a main-thread
 * coroutine that initializes the SDK, checks the native loader and stores the caller's callback.
 * It issues a request only while the shared state is STATE_NONE. The SDK's FeedAdListener then
 * moves the state to failed or success, appends results to feedAds and reports through the stored
 * listener.
 */
package com.braritro.market.view.ad.toutiao

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.AdLoadCallback
import com.braritro.market.view.ad.AdLoadingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class TTFeedSelfDrawAd(override val adCount: Int) : TTSelfDrawAd<TTFeedAd>() {

    override val codeId: String = "YOUR_TT_FEED_AD_CODE_ID"

    fun load(listener: AdLoadCallback) {
        GlobalScope.launch(Dispatchers.Main) {
            val initSuccess = TTAdManagerHolder.delayInitSDK.init(context.applicationContext)
            if (!initSuccess) {
                listener.onError(Exception("头条未初始化"))
                return@launch
            }

            performRealInit()
            val ttan = ttAdNative
            if (ttan == null) {
                listener.onError(Exception("头条未初始化"))
                return@launch
            }

            // The callback is replaced before the state check, so a call made while a request is
            // running or finished gets no new request. Results still arriving go to this newest
            // callback.
            this@TTFeedSelfDrawAd.listener = listener
            // In this method only the catch block resets state to STATE_NONE. After STATE_SUCCESS
            // or STATE_FAILED, later calls return without loading.
            if (state != AdLoadingState.STATE_NONE) {
                return@launch
            }

            AppLogger.debug("开始加载广告")
            state = AdLoadingState.STATE_LOADING

            // 创建广告位置参数
            val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(adCount)
                .build()

            // 加载信息流广告
            try {
                ttan.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                    override fun onError(code: Int, message: String) {
                        AppLogger.error("广告加载失败, $code:$message")
                        state = AdLoadingState.STATE_FAILED
                        this@TTFeedSelfDrawAd.listener?.onError(Exception("$code: $message"))
                    }

                    override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                        // A null or empty list is treated as a failure and leaves STATE_FAILED.
                        if (ads.isNullOrEmpty()) {
                            AppLogger.warning("广告加载失败, 没有数据")
                            state = AdLoadingState.STATE_FAILED
                            this@TTFeedSelfDrawAd.listener?.onError(Exception("Ads is null on feed ad loaded"))
                            return
                        }

                        AppLogger.info("广告加载成功，有${ads.size}条数据")
                        state = AdLoadingState.STATE_SUCCESS
                        // Results are appended, so feedAds keeps ads from every successful load.
                        feedAds.addAll(ads)
                        this@TTFeedSelfDrawAd.listener?.onSuccess(ads)
                    }
                })
            } catch (e: Exception) {
                // This only catches exceptions thrown synchronously by loadFeedAd, not errors the
                // SDK reports through onError.
                e.printStackTrace()
                // Back to STATE_NONE, so a later call can request ads again.
                state = AdLoadingState.STATE_NONE
                this@TTFeedSelfDrawAd.listener?.onError(e)
            }
        }
    }

}
