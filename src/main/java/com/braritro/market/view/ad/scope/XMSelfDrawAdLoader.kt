/*
 * Loads one Xiaomi native ad for a placement as a flow of AdStatus values: loading first, then
 * either a failure or a loaded status with the ad data and a controller. The SDK holder is set up
 * before a NativeAd is created, and the SDK's load listener pushes its result into the channel.
 * awaitClose keeps the flow open until the collector cancels.
 */
package com.braritro.market.view.ad.scope

import android.content.Context
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.xiaomi.MiAdMangerHolder
import com.braritro.market.view.ad.xiaomi.cacheAdResource
import com.miui.zeus.mimo.sdk.NativeAd
import com.miui.zeus.mimo.sdk.NativeAdData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class XMSelfDrawAdLoader(
    val context: Context,
    val posId: String,
    private val timeout: Long
) : AdLoader() {

    private fun isValidAd(ad: NativeAdData): Boolean {
        // Ads of style 211 need a non-empty image list
        if (ad.adStyle == 211) {
            val imageList = ad.imageList
            if (imageList.isNotEmpty()) {
                return true
            }
        } else {
            // Every style other than 211 is accepted without looking at its images.
            return true
        }
        return false
    }

    /**
     * Loading is sent before the SDK call, so collectors see it before any result.
     */
    override suspend fun loadAd(): Flow<AdStatus> = channelFlow {
        try {
            this.trySend(AdStatus.loading())
            AppLogger.d("延迟广告 开始加载")
            val context = this@XMSelfDrawAdLoader.context
            MiAdMangerHolder.init(context.applicationContext)
            val xmNativeAd = NativeAd()
            xmNativeAd.load(posId, object : NativeAd.NativeAdLoadListener {
                override fun onAdLoadFailed(errorCode: Int, message: String) {
                    AppLogger.e("广告加载出错: $errorCode $message")
                    // The listener callbacks cannot suspend, so trySend is used; if the channel is
                    // already closed, the result is dropped.
                    this@channelFlow.trySend(AdStatusFail(message, errorCode))
                }

                override fun onAdLoadSuccess(nativeAdData: NativeAdData?) {
                    if (nativeAdData == null) {
                        AppLogger.w("广告加载失败, 没有数据")
                        this@channelFlow.trySend(AdStatusFail("广告加载失败, 没有数据"))
                    } else if (!isValidAd(nativeAdData)) {
                        AppLogger.w("广告加载失败, 没有图片数据")
                        this@channelFlow.trySend(AdStatusFail("广告加载失败, 没有图片数据"))
                    } else {
                        AppLogger.i("广告加载成功，有1条数据")
                        // Resources are cached before the loaded status is sent.
                        cacheAdResource(nativeAdData)
                        this@channelFlow.trySend(
                            AdStatusLoaded(
                                nativeAdData,
                                object : AdController {

                                    // The controller returns the same NativeAd instance that
                                    // performed this load.
                                    override fun getAd(): NativeAd {
                                        return xmNativeAd
                                    }
                                }
                            )
                        )
                    }
                }

            })
        } catch (e: Exception) {
            // Cancellation is rethrown so that it is not turned into a failure status.
            if (e is CancellationException) {
                throw e
            }
            // A null exception message becomes an empty string.
            this@channelFlow.trySend(AdStatusFail(e.message ?: ""))
        }
        // Without this suspension, channelFlow would finish as soon as load() returns and lose the
        // callback results that arrive later.
        awaitClose { AppLogger.d("延迟广告 移除") }
    }
}
