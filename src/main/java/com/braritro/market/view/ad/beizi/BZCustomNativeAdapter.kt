/*
 * Connects a Beizi native unified ad to the AnyThink custom native adapter. loadCustomNetworkAd
 * reads appid and unitid from serverExtra, fails early when either is empty or the context is not
 * an Activity, and otherwise posts work to the main thread. That work initialises the Beizi SDK
 * and creates and loads a NativeUnifiedAd. Its listener wraps each response in BZCustomNativeAd
 * and reports it to either mBiddingListener or mLoadListener, depending on isC2SBidding. Clicks
 * and impressions go to the first wrapped ad, and startBiddingRequest only sets the bidding flag
 * before running the same load path.
 */
package com.braritro.market.view.ad.beizi

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATInitMediation
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter
import com.beizi.fusion.NativeUnifiedAd
import com.beizi.fusion.NativeUnifiedAdListener
import com.beizi.fusion.NativeUnifiedAdResponse
import com.braritro.market.view.ad.AdLogger
import adsdk.BeiziSdkManager

class BZCustomNativeAdapter : CustomNativeAdapter() {

    /**
     * appId and unitId are lateinit and only assigned in initRequestParams, so reading unitId
     * through getNetworkPlacementId before any load throws UninitializedPropertyAccessException.
     */
    private lateinit var appId: String
    private lateinit var unitId: String
    /**
     * Set true by startBiddingRequest and not cleared in this class; onAdLoaded reads it to choose
     * between the bidding listener and the load listener.
     */
    internal var isC2SBidding = false

    private fun initRequestParams(
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
    ) {
        appId = ATInitMediation.getStringFromMap(serverExtra, "appid")
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unitid")
    }

    public override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
    ) {
        initRequestParams(serverExtra, localExtra)
        // An empty appid or unitid reports code 7002, and no SDK call is made.
        if (appId.isNotEmpty() && unitId.isNotEmpty()) {
            // The Beizi ad is built with this context, so a non-Activity context fails with 7001
            // before anything is posted.
            if (context !is Activity) {
                notifyATLoadFail(
                    "7001",
                    "[BZ] context(${context.javaClass.simpleName}) is not activity."
                )
                return
            }
            // Everything below runs later on the main thread, so this method returns before the ad
            // loads, and every result arrives only through the listener.
            postOnMainThread {
                BeiziSdkManager.instance.init(context)
                // Holds the wrapper created in onAdLoaded so the click and shown callbacks, which
                // carry no ad object, can notify it.
                val adList = mutableListOf<BZCustomNativeAd>()
                nativeUnifiedAd = NativeUnifiedAd(
                    context,
                    unitId,
                    object : NativeUnifiedAdListener {
                        override fun onAdLoaded(bZAdResponse: NativeUnifiedAdResponse?) {
                            // A null response is reported as a load failure with code 7003.
                            if (bZAdResponse == null) {
                                notifyATLoadFail("7003", "没有返回数据")
                                return
                            }
                            val ad = BZCustomNativeAd(bZAdResponse)
                            adList.add(ad)
                            // In bidding mode the response ecpm is the price in RMB cents, with
                            // the current time in milliseconds as a string. For example, an ecpm
                            // of 150 becomes ATBiddingResult.success(150, …, RMB_CENT), cached
                            // together with the wrapper ad.
                            if (isC2SBidding) {
                                if (mBiddingListener != null) {
                                    val price = bZAdResponse.ecpm
                                    AdLogger.log("bidding price: $price")
                                    mBiddingListener.onC2SBiddingResultWithCache(
                                        ATBiddingResult.success(
                                            price,
                                            System.currentTimeMillis().toString(),
                                            BZATBiddingNotice(nativeUnifiedAd!!),
                                            ATAdConst.CURRENCY.RMB_CENT,
                                        ),
                                        ad
                                    )
                                }
                            } else if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded(ad)
                            }
                        }

                        override fun onAdFailed(errorCode: Int) {
                            AdLogger.log("onAdFailed: $errorCode")
                            notifyATLoadFail(errorCode.toString(), "load ad failed")
                        }

                        // If nothing has loaded yet, the list is empty and the ?. call does
                        // nothing.
                        override fun onAdClick() {
                            AdLogger.log("onAdClick")
                            adList.firstOrNull()?.notifyAdClicked()
                        }

                        override fun onAdShown() {
                            AdLogger.log("onAdShown")
                            adList.firstOrNull()?.notifyAdImpression()
                        }

                    },
                    5000,
                    1
                )
                // apply returns the same NativeUnifiedAd, so the logo is hidden before loadAd
                // starts the request.
                nativeUnifiedAd?.apply {
                    setHideAdLogo(true)
                }?.loadAd()
            }
        } else {
            notifyATLoadFail("7002", "[BZ] appid or unitId is empty.")
        }
    }

    public override fun getNetworkSDKVersion(): String {
        return BeiziSdkManager.instance.sdkVersion()
    }

    public override fun getNetworkName(): String {
        return BeiziSdkManager.instance.networkName()
    }

    public override fun getNetworkPlacementId(): String {
        return unitId
    }

    /**
     * Only drops the reference; adList and the listener are not touched.
     */
    override fun destory() {
        nativeUnifiedAd = null
    }

    /**
     * Returns true at once; the bidding price is delivered later by onAdLoaded through
     * mBiddingListener.
     */
    override fun startBiddingRequest(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>,
        biddingListener: ATBiddingListener?,
    ): Boolean {
        isC2SBidding = true
        loadCustomNetworkAd(context, serverExtra, localExtra)
        return true
    }

    /**
     * Kept so onAdLoaded can build a BZATBiddingNotice from the live ad; assigned during load and
     * nulled by destory.
     */
    internal var nativeUnifiedAd: NativeUnifiedAd? = null
}
