/*
 * Starts a Mimo native feed ad load for an XMFeedSelfDrawAD once SDK initialisation has been
 * awaited, and reports the outcome to its listener on the main thread. The loading state guards
 * the request: only a call that finds STATE_NONE issues a load, and the SDK callbacks then move
 * the state to SUCCESS or FAILED.
 */
package com.braritro.market.view.ad.xiaomi

import com.braritro.market.ThemeManager
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.AdLoadCallback
import com.braritro.market.view.ad.AdLoadingState
import com.miui.zeus.mimo.sdk.NativeAd
import com.miui.zeus.mimo.sdk.NativeAdData

internal suspend fun XMFeedSelfDrawAD.loadFeedAd(listener: AdLoadCallback) {
    val context = context.applicationContext
    // Suspends until the SDK init reports back; if init fails, the listener is told at once and no
    // NativeAd is created.
    if (!MiAdMangerHolder.init(context)) {
        listener.onError(Exception("小米未初始化"))
        return
    }

    val ad = NativeAd().also { setAd(it) }
    attachListener(listener)
    // In any other state the load is skipped, so the call only sets the ad and attaches the
    // listener above.
    if (loadingState == AdLoadingState.STATE_NONE) {
        AppLogger.debug("开始加载广告")
        setLoadingState(AdLoadingState.STATE_LOADING)
        try {
            ad.load(loadContext, object : NativeAd.NativeAdLoadListener {
                override fun onAdLoadSuccess(data: NativeAdData?) {
                    if (data == null) {
                        AppLogger.warn("广告加载失败, 没有数据")
                        setLoadingState(AdLoadingState.STATE_FAILED)
                        ThemeManager.getMainHandler().post {
                            notifyNoAd(this@loadFeedAd)
                        }
                        return
                    }
                    AppLogger.info("广告加载成功，有1条数据")
                    setLoadingState(AdLoadingState.STATE_SUCCESS)
                    // The data is stored before the main-thread post, so it is already in place
                    // when the listener runs.
                    storeAdData(data)
                    ThemeManager.getMainHandler().post {
                        notifyLoadSuccess(this@loadFeedAd, data)
                    }
                }

                override fun onAdLoadFailed(errorCode: Int, message: String) {
                    AppLogger.error("广告加载失败, $errorCode:$message")
                    setLoadingState(AdLoadingState.STATE_FAILED)
                    ThemeManager.getMainHandler().post {
                        notifyLoadFailed(this@loadFeedAd, errorCode, message)
                    }
                }

                private fun notifyNoAd(feedAd: XMFeedSelfDrawAD) {
                    // The listener is read when the posted task runs, not when the load started.
                    feedAd.listener?.onError(Exception("Ads is null on feed ad loaded"))
                }

                private fun notifyLoadSuccess(feedAd: XMFeedSelfDrawAD, data: NativeAdData) {
                    feedAd.listener?.onSuccess(listOf(data))
                }

                private fun notifyLoadFailed(feedAd: XMFeedSelfDrawAD, errorCode: Int, message: String) {
                    feedAd.listener?.onError(Exception("$errorCode: $message"))
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
            // A callback failure leaves STATE_FAILED, which stops later calls at the guard above,
            // but an exception thrown by load resets the state to STATE_NONE so the next call
            // tries again.
            setLoadingState(AdLoadingState.STATE_NONE)
            ThemeManager.getMainHandler().post {
                listener.onError(e)
            }
        }
    }


}
