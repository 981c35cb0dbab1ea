/*
 * Connects a Beizi SplashAd to the AnyThink custom splash adapter. loadCustomNetworkAd clears
 * isReady and reads the ids from serverExtra and the pixel width and height from localExtra. After
 * validating the ids and the Activity context, it initialises the SDK on the main thread and
 * creates the SplashAd with mFetchAdTimeout, then loads it at the size converted to dp. The
 * listener sets isReady and reports either a bidding result or onAdCacheLoaded, and it forwards
 * clicks, closes and shows to mImpressionListener. show only draws into a non-null container once
 * isReady is true; startBiddingRequest flags bidding before the same load.
 */
package com.braritro.market.view.ad.beizi

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATInitMediation
import com.anythink.core.api.ErrorCode
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter
import com.beizi.fusion.AdListener
import com.beizi.fusion.SplashAd
import com.blankj.utilcode.util.ConvertUtils
import adsdk.BeiziSdkManager

class BZCustomSplashAdapter : CustomSplashAdapter() {

    private lateinit var appId: String
    private lateinit var unitId: String
    /**
     * Width and height are in pixels as read from localExtra and are converted to dp only when
     * passed to loadAd.
     */
    private var adWidth: Int = 0
    private var adHeight: Int = 0
    internal var splashAd: SplashAd? = null
    /**
     * Cleared at the start of every load and set in onAdLoaded; isAdReady and show both depend on
     * it.
     */
    internal var isReady = false
    internal var isC2SBidding = false

    /**
     * Leaves splashAd and isReady unchanged.
     */
    override fun destory() {
    }

    override fun getNetworkSDKVersion(): String {
        return BeiziSdkManager.instance.sdkVersion()
    }

    override fun getNetworkName(): String {
        return BeiziSdkManager.instance.networkName()
    }

    override fun getNetworkPlacementId(): String {
        return unitId
    }

    override fun isAdReady(): Boolean {
        return isReady
    }

    private fun initRequestParams(
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
    ) {
        appId = ATInitMediation.getStringFromMap(serverExtra, "appid")
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unitid")
        adWidth = ATInitMediation.getIntFromMap(localExtra, "key_width")
        adHeight = ATInitMediation.getIntFromMap(localExtra, "key_height")
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
    ) {
        // Reset before validation, so a failed or still-pending reload makes isAdReady return
        // false.
        isReady = false
        initRequestParams(serverExtra, localExtra)
        if (appId.isNotEmpty() && unitId.isNotEmpty()) {
            if (context !is Activity) {
                notifyATLoadFail(
                    "7001",
                    "context(${context.javaClass.simpleName}) is not activity."
                )
                return
            }
            postOnMainThread {
                BeiziSdkManager.instance.init(context)
                splashAd = SplashAd(
                    context,
                    null,
                    unitId,
                    object : AdListener {
                        override fun onAdClicked() {
                            mImpressionListener?.onSplashAdClicked()
                        }

                        override fun onAdClosed() {
                            mImpressionListener?.onSplashAdDismiss()
                        }

                        override fun onAdFailedToLoad(errorCode: Int) {
                            notifyATLoadFail(errorCode.toString(), "ad load fail")
                        }

                        override fun onAdLoaded() {
                            // Set before reporting, so a show that follows the listener callback
                            // finds the ad ready.
                            isReady = true
                            if (splashAd != null) {
                                // In bidding mode the SplashAd ecpm is sent as the price in RMB
                                // cents with a BZATBiddingNotice over splashAd, and null is passed
                                // as the cached object.
                                if (isC2SBidding) {
                                    if (mBiddingListener != null) {
                                        mBiddingListener.onC2SBiddingResultWithCache(
                                            ATBiddingResult.success(
                                                splashAd!!.ecpm,
                                                System.currentTimeMillis().toString(),
                                                BZATBiddingNotice(splashAd!!),
                                                ATAdConst.CURRENCY.RMB_CENT,
                                            ),
                                            null
                                        )
                                    }
                                } else if (mLoadListener != null) {
                                    mLoadListener.onAdCacheLoaded()
                                }
                            }
                        }

                        override fun onAdShown() {
                            mImpressionListener?.onSplashAdShow()
                        }

                        override fun onAdTick(millisUnitFinished: Long) {
                        }
                    },
                    mFetchAdTimeout
                )
                // ConvertUtils.px2dp divides by screen density, so on a density 3.0 screen
                // 1080×1920 px loads as about 360×640 dp.
                splashAd?.loadAd(ConvertUtils.px2dp(adWidth.toFloat()), ConvertUtils.px2dp(adHeight.toFloat()))
            }
        } else {
            notifyATLoadFail("7002", "appid or unitId is empty.")
        }
    }

    override fun show(activity: Activity, container: ViewGroup?) {
        // A null container reports show failure 4006 with mDismissType 99 and then dismiss, so the
        // mediation still sees the splash end.
        if (container == null) {
            mImpressionListener?.apply {
                mDismissType = 99
                onSplashAdShowFail(
                    ErrorCode.getErrorCode(
                        "4006",
                        "",
                        "Container is null"
                    )
                )
                this.onSplashAdDismiss()
            }
        } else {
            // When splashAd is null or not ready, show returns without firing any callback.
            splashAd?.apply {
                if (isReady) {
                    // Inside apply, this one-argument show(container) is the SplashAd method, not
                    // the adapter's two-argument show.
                    show(container)
                }
            }
        }
    }

    override fun startBiddingRequest(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>,
        biddingListener: ATBiddingListener?,
    ): Boolean {
        // Returns true immediately; the price arrives later through onAdLoaded and
        // mBiddingListener.
        isC2SBidding = true
        loadCustomNetworkAd(context, serverExtra, localExtra)
        return true
    }

}
