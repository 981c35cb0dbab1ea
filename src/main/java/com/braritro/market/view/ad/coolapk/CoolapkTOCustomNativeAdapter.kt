/*
 * Loads one ad for a mediation slot and hands it to the SDK either as a normal cached load or as a
 * client-side bid. loadCustomNetworkAd reads slot_id, rejects an empty id or a non-Activity
 * context, then posts to the main thread and launches a coroutine. That coroutine calls the API on
 * the IO dispatcher with a 5000 ms limit. The first returned record becomes a
 * CoolapkTOCustomNativeAd. startBiddingRequest sets isC2SBidding before delegating, so the same
 * path routes the ad to the bidding listener instead of the load listener. Failures go through
 * notifyATLoadFail with numeric string codes.
 */
package com.braritro.market.view.ad.coolapk

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATInitMediation
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Topon 自定义原生广告加载入口
 */
class CoolapkTOCustomNativeAdapter : CustomNativeAdapter() {

    /**
     * Set only by initRequestParams, so reading it through getNetworkPlacementId before any load
     * throws, because it is an uninitialized lateinit property.
     */
    private lateinit var slotId: String

    /**
     * SupervisorJob stops one failing launch from cancelling the scope. Main.immediate brings the
     * code after withContext back to the main thread, so listener and fail callbacks run there.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var isC2SBidding: Boolean = false

    /**
     * A random four-digit tag, such as 4821, added to every log line so the lines can be tied to
     * this adapter instance. It is not guaranteed to be unique.
     */
    private val taskId = (1000..9999).random()

    override fun getNetworkName(): String = "Coolapk"
    override fun getNetworkPlacementId(): String = slotId
    override fun getNetworkSDKVersion(): String = "1.0.0"

    override fun destory() {
        // Once cancelled, the scope stays dead, and any later launch from loadCustomNetworkAd
        // starts no work.
        if (coroutineScope.isActive) {
            coroutineScope.cancel()
        }
    }

    private fun initRequestParams(serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?) {
        // 服务端参数
        slotId = ATInitMediation.getStringFromMap(serverExtra, "slot_id")
    }

    /**
     * 开始分发广告
     */
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ) {
        initRequestParams(serverExtra, localExtra)
        // This check runs before the context check, so an empty id with a non-Activity context
        // reports 7002, not 7001.
        if (TextUtils.isEmpty(slotId)) {
            notifyATLoadFail("7002", "[Coolapk] posId is empty.")
            return
        }
        if (context !is Activity) {
            notifyATLoadFail("7001", "[Coolapk] context(" + context.javaClass.simpleName + ") is not activity.")
            return
        }
        postOnMainThread {
            SettingsRouter.log("[$taskId] load ad, posId: $slotId, timeout: ${TIMEOUT_MS}")

            coroutineScope.launch {
                try {
                    // 使用协程进行网络请求，添加5秒超时机制
                    val result = withTimeoutOrNull(TIMEOUT_MS) {
                        // 在IO线程中执行网络请求
                        withContext(Dispatchers.IO) {
                            ApiManager.getInstance().loadAd("topOn", slotId, 1).await()
                        }
                    }

                    // withTimeoutOrNull yields null once 5000 ms pass without the request
                    // finishing, which is reported as 7007.
                    if (result == null) {
                        // 超时情况
                        SettingsRouter.log("[$taskId] onTimeout")
                        notifyATLoadFail("7007", "request timeout")
                        return@launch
                    }
                    if (result.isSuccess) {
                        val adList = result.data
                        // A null list and an empty list both report 7003.
                        if (adList.isNullOrEmpty()) {
                            SettingsRouter.log("[$taskId] onSuccess but adList is empty")
                            notifyATLoadFail("7003", "没有广告返回")
                            return@launch
                        }
                        // Only the first record is used, and any further records are discarded.
                        val coolapkAd = adList.first()
                        // 使用第一个广告数据创建原生广告
                        val ad = CoolapkTOCustomNativeAd(context, coolapkAd)
                        if (isC2SBidding) {
                            // 处理竞价的逻辑
                            if (mBiddingListener != null) {
                                // A missing biddingInfo bids 0.0. The price is in cents, so 150.0
                                // means 1.50 RMB.
                                val price = coolapkAd.biddingInfo?.price ?: 0.0
                                SettingsRouter.log("[$taskId] bidding price: ${price}")
                                // This result shadows the response variable. The bid token is the
                                // current time in milliseconds as a string.
                                val result = ATBiddingResult.success(
                                    price, System.currentTimeMillis().toString(), null,
                                    ATAdConst.CURRENCY.RMB_CENT // 单位为分
                                )
                                mBiddingListener.onC2SBiddingResultWithCache(result, ad)
                            }
                        } else {
                            // With no load listener set, the built ad is dropped and nothing is
                            // notified.
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded(ad)
                            }
                        }
                    } else {
                        SettingsRouter.log("[$taskId] 广告加载失败: ${result.message}")
                        notifyATLoadFail("7005", result.message ?: "加载失败")
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation from destory ends the coroutine quietly
                    // instead of being reported as a 7005 failure.
                    throw e
                } catch (e: Exception) {
                    // Any other exception here is reported as 7005, the same code as a failed response.
                    SettingsRouter.log("[$taskId] 广告加载异常: ${e.message}")
                    notifyATLoadFail("7005", "加载异常: ${e.message}")
                }
            }
        }
    }

    /**
     * 竞价相关（Bidding）
     */
    override fun startBiddingRequest(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>,
        biddingListener: ATBiddingListener?
    ): Boolean {
        // The flag is never reset, so every later load from this instance also takes the bidding
        // path. The method returns true at once, and any failure arrives later through
        // notifyATLoadFail.
        isC2SBidding = true
        loadCustomNetworkAd(context, serverExtra, localExtra)
        return true
    }

    companion object {
        // 请求超时时间为5秒
        private const val TIMEOUT_MS: Long = 5000
    }
}
