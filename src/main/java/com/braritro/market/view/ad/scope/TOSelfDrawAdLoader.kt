/*
 * Loads one native ad and reports it as a Flow of statuses. loadAd emits a loading status,
 * initializes the SDK, then suspends in loadNativeAd until AdListener resumes it with the loaded
 * ATNative or with an exception. A present ad has its material cached and is emitted as loaded. A
 * missing ad, or any failure other than cancellation, is emitted as a failure. The flow then stays
 * open until the collector stops, and at that point the held ad is destroyed.
 */
package com.braritro.market.view.ad.scope

import android.content.Context
import android.util.Log

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeNetworkListener
import com.blankj.utilcode.util.ScreenUtils
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.xiaomi.cacheAdResource
import com.braritro.market.view.cardlist.divider.CardDividerConfig

import java.util.concurrent.CancellationException

import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.suspendCancellableCoroutine

class TOSelfDrawAdLoader(
    private val context: Context,
    val posId: String,
    private val timeout: Long,
    val extraData: Map<String, String>?,
) : AdLoader() {

    override suspend fun loadAd(): Flow<AdStatus> {
        return channelFlow {
            var nativeAd: ATNative? = null
            try {
                trySend(AdStatus.loading())
                AppLogger.debug("延迟广告 开始加载")
                SdkHolder.Instance.delayInitSDK.init(context)
                // Suspends until the listener resumes; a load failure is thrown here and is
                // handled by the catch below.
                nativeAd = loadNativeAd()
                val msg = nativeAd.nativeAd
                if (msg != null) {
                    cacheAdResource(msg.adMaterial)
                    trySend(AdStatusLoaded(msg))
                } else {
                    trySend(AdStatusFail("nativeAd is null, no cache"))
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine cancels normally instead of being
                // reported as an ad failure; any other exception without a message yields a
                // failure with an empty string.
                if (e is CancellationException) throw e
                trySend(AdStatusFail(e.message ?: ""))
            }
            // Keeps the flow open after the single result so the ad lives as long as the
            // collector; if loading threw, nativeAd is still null and nothing is destroyed.
            awaitClose {
                nativeAd?.nativeAd?.destory()
                AppLogger.debug("延迟广告 移除")
            }
        }
    }

    private suspend fun loadNativeAd(): ATNative {
        return suspendCancellableCoroutine {
            val callback = AdListener(it)
            val nativeAd = ATNative(context, posId, callback)
            // The listener resumes with this instance, so it must be assigned before makeAdRequest
            // can trigger the callback.
            callback.atNative = nativeAd
            nativeAd.setAdSourceStatusListener(AdSourceLogger())

            // the size of native ad
            val width =
                ScreenUtils.getScreenWidth() - CardDividerConfig.Default.edgeMargin() * 2f // card width
            // Height keeps a 16:9 ratio to the card width; for example, a width of 1000 gives a
            // height of about 562.5.
            val height = width / 1.7777778f
            val localExtra: MutableMap<String, Any> = mutableMapOf(
                "key_width" to width,
                "key_height" to height,
                "KS_NATIVE_CONVERT_TYPE" to 3,
            )
            if (extraData != null) {
                val queryMap = hashMapOf<String, CharSequence>()
                val apknames = extraData["to_apknames"]
                val query = extraData["to_query"]
                // to_apknames takes priority, so a non-empty value means to_query is ignored; if
                // both are null or empty, no query key is added to the extras.
                if (!apknames.isNullOrEmpty()) {
                    queryMap["apknames"] = apknames
                } else if (!query.isNullOrEmpty()) {
                    queryMap["query"] = query
                }
                if (queryMap.isNotEmpty()) {
                    localExtra.putAll(queryMap)
                }
            }
            nativeAd.setLocalExtra(localExtra)
            nativeAd.makeAdRequest()
        }
    }

    /**
     * Bridges the SDK callbacks to the suspended coroutine: a successful load resumes with the
     * ATNative, and a failed load resumes with an exception.
     */
    private class AdListener(private val cont: CancellableContinuation<ATNative>) :
        ATNativeNetworkListener {
        lateinit var atNative: ATNative
        override fun onNativeAdLoaded() {
            cont.resume(atNative, null)
        }

        override fun onNativeAdLoadFail(adError: AdError) {
            cont.resumeWithException(Exception(adError.printStackTrace()))
        }
    }

    /**
     * Only writes each ad source's bidding and load events to the log and has no effect on the
     * loading result.
     */
    private class AdSourceLogger : ATAdSourceStatusListener {
        private val tag = AdSourceLogger::class.java.simpleName
        override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo) {
            Log.i(tag, "onAdSourceBiddingAttempt: $adInfo")
        }

        override fun onAdSourceBiddingFilled(adInfo: ATAdInfo) {
            Log.i(tag, "onAdSourceBiddingFilled: $adInfo")
        }

        override fun onAdSourceBiddingFail(adInfo: ATAdInfo, adError: AdError?) {
            Log.i(tag, "onAdSourceBiddingFail Info: $adInfo")
            if (adError != null) {
                Log.i(tag, "onAdSourceBiddingFail error: ${adError.fullErrorInfo}")
            }
        }

        override fun onAdSourceAttempt(adInfo: ATAdInfo) {
            Log.i(tag, "onAdSourceAttempt: $adInfo")
        }

        override fun onAdSourceLoadFilled(adInfo: ATAdInfo) {
            Log.i(tag, "onAdSourceLoadFilled: $adInfo")
        }

        override fun onAdSourceLoadFail(adInfo: ATAdInfo, adError: AdError) {
            Log.i(tag, "onAdSourceLoadFail Info: $adInfo")
            Log.i(tag, "onAdSourceLoadFail error: ${adError.fullErrorInfo}")
        }

    }
}
