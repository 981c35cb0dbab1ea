/*
 * Connects an ad network to AnyThink's splash mediation by extending its CustomSplashAdapter. A
 * load starts in loadCustomNetworkAd, or in startBiddingRequest, which first sets isC2SBidding and
 * then calls it. The load checks the slot id and the context, fetches ads in a coroutine on the IO
 * dispatcher under mFetchAdTimeout, and keeps only the first ad. It then sets isReady and reports
 * either a bid or a cache load. Later, show puts a CoolapkSplashView into the host container,
 * which sends show, click and close events to the impression listener, and destory cancels all
 * pending work.
 */
package com.braritro.market.view.ad.coolapk

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATInitMediation
import com.anythink.core.api.ErrorCode
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.ad.CoolapkAd
import com.braritro.market.view.ad.SplashAdListener
import com.braritro.market.view.ad.util.Adn
import com.braritro.market.view.splash.CoolapkSplashView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import com.braritro.market.view.ad.AdLogger

class CoolapkTOCustomSplashAdapter : CustomSplashAdapter() {

    /**
     * A number from 1000 to 9999, chosen once per adapter instance and put at the start of every
     * logFile line, so the log lines of one adapter can be grouped.
     */
    private val taskId = (1000..9999).random()

    /**
     * Set at the start of each load by initRequestParams; calling getNetworkPlacementId before any
     * load throws UninitializedPropertyAccessException.
     */
    private lateinit var slotId: String

    private var splashView: CoolapkSplashView? = null

    /**
     * Set to true only by startBiddingRequest and never cleared here; it decides whether a
     * successful load goes to mBiddingListener or to mLoadListener.
     */
    internal var isC2SBidding = false
    internal var isReady = false
    internal var coolapkAd: CoolapkAd? = null

    private var adWidth = 0
    private var adHeight = 0

    /**
     * The SupervisorJob keeps one failed child from cancelling the scope. Main.immediate runs code
     * at once when the caller is already on the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Listener calls use safe calls, so events are dropped when no impression listener is
     * attached.
     */
    private fun createSplashView(context: Context, coolapkAd: CoolapkAd): CoolapkSplashView {
        val view = CoolapkSplashView(context)

        view.init(
            coolapkAd,
            object : SplashAdListener {
                override fun onAdShow(target: Any?) {
                    mImpressionListener?.onSplashAdShow()
                }

                override fun onAdClick(target: Any?) {
                    mImpressionListener?.onSplashAdClicked()
                }

                override fun onAdClose(view: View, target: Any?) {
                    mImpressionListener?.onSplashAdDismiss()
                }
            }
        )
        return view
    }

    private fun initRequestParams(serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?) {
        slotId = ATInitMediation.getStringFromMap(serverExtra, "slot_id")

        adWidth = ATInitMediation.getIntFromMap(localExtra, "key_width")
        adHeight = ATInitMediation.getIntFromMap(localExtra, "key_height")
    }

    internal fun logFile(message: Any?) {
        AdLogger.log(
            "TO",
            "SPLASH",
            Adn.COOLAPK,
            "[$taskId] $message"
        )
    }

    /**
     * Checks run before any network work, so a bad slot or context fails at once with a code and
     * message.
     */
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
    ) {
        // Cleared first so isAdReady reports false while a reload is pending and after it fails.
        isReady = false
        initRequestParams(serverExtra, localExtra)
        if (TextUtils.isEmpty(slotId)) {
            notifyATLoadFail("7002", "slotId is empty.")
            return
        }

        if (context !is Activity) {
            notifyATLoadFail("7001", "context(${context.javaClass.simpleName}) is not activity.")
            return
        }

        postOnMainThread {
            coroutineScope.launch {
                try {
                    // withTimeoutOrNull gives null when mFetchAdTimeout milliseconds pass first;
                    // the request itself runs on the IO dispatcher.
                    val splashAd = withTimeoutOrNull(mFetchAdTimeout) {
                        withContext(Dispatchers.IO) {
                            ApiManager.getInstance()
                                .loadAd("topon", slotId, 1)
                                .await()
                        }
                    }

                    if (splashAd == null) {
                        notifyATLoadFail("7007", "ad load timeout")
                        return@launch
                    }

                    // A response that arrives but is marked unsuccessful uses the server message,
                    // or a fixed text when that message is null.
                    if (!splashAd.isSuccess) {
                        logFile("广告加载失败: ${splashAd.message}")
                        notifyATLoadFail("7005", splashAd.message ?: "加载失败")
                        return@launch
                    }

                    val adList = splashAd.data

                    if (adList.isNullOrEmpty()) {
                        logFile("onSuccess but adList is empty")
                        notifyATLoadFail("7003", "没有广告返回")
                        return@launch
                    }

                    // Only the first ad is kept; if three ads come back, the ones at index 1 and 2
                    // are ignored.
                    isReady = true
                    val firstAd = adList.first()
                    coolapkAd = firstAd

                    if (isC2SBidding) {
                        if (mBiddingListener != null) {
                            // A missing price bids 0.0. The currency is RMB_CENT, so a price of
                            // 150.0 counts as 150 cents.
                            val ecpm = firstAd.biddingInfo?.price ?: 0.0
                            logFile("onSuccess with bidding, ecpm: $ecpm")
                            val biddingResult = ATBiddingResult.success(
                                ecpm,
                                System.currentTimeMillis().toString(),
                                CoolapkTOBiddingNotice(firstAd),
                                ATAdConst.CURRENCY.RMB_CENT
                            )
                            mBiddingListener.onC2SBiddingResultWithCache(
                                biddingResult,
                                null
                            )
                        }
                    } else {
                        if (mLoadListener != null) {
                            logFile("onSuccess without bidding")
                            mLoadListener.onAdCacheLoaded()
                        }
                    }
                } catch (e: Exception) {
                    logFile("广告加载异常: ${e.message}")
                    notifyATLoadFail("7005", "加载异常: ${e.message}")
                }
            }
        }
    }

    /**
     * Cancelling the scope stops a load still in flight; the view, if shown, is released after
     * that.
     */
    override fun destory() {
        if (coroutineScope.isActive) {
            coroutineScope.cancel()
        }

        splashView?.onDestroy()
    }

    override fun getNetworkPlacementId(): String = slotId

    override fun show(activity: Activity, container: ViewGroup?) {
        // Without a container the ad cannot be shown. The code reports a show failure and then a
        // dismiss, but only when an impression listener exists; otherwise it returns silently.
        if (container == null) {
            val listener = mImpressionListener
            if (listener != null) {
                mDismissType = 99
                listener.onSplashAdShowFail(
                    ErrorCode.getErrorCode("4006", "", "Container is null")
                )
                mImpressionListener?.onSplashAdDismiss()
            }
            return
        }

        // Copied to a local val so the null check below smart-casts.
        val coolapkAd = this.coolapkAd

        // When no ad is ready, nothing is added and no callback fires.
        if (isReady && coolapkAd != null) {
            val context = container.context
            val view = createSplashView(context, coolapkAd)
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            splashView = view
        }
    }

    override fun isAdReady() = isReady

    /**
     * Returns true as soon as the load starts; the bid result comes later through
     * mBiddingListener.
     */
    override fun startBiddingRequest(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: MutableMap<String, Any>,
        biddingListener: ATBiddingListener?,
    ): Boolean {
        isC2SBidding = true
        loadCustomNetworkAd(context, serverExtra, localExtra)
        return true
    }

    override fun getNetworkSDKVersion() = "0.1.0"

    override fun getNetworkName() = "COOLAPK"

}
