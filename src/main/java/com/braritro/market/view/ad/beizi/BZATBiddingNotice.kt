/*
 * Passes bidding results to a Beizi ad held as Any, choosing the call by the ad's runtime type.
 * Only NativeUnifiedAd and SplashAd are notified, and any other object is ignored. Both outcomes
 * send the price as a string under "winPrice".
 */
package com.braritro.market.view.ad.beizi

import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingNotice
import com.beizi.fusion.NativeUnifiedAd
import com.beizi.fusion.SplashAd

class BZATBiddingNotice(private val ad: Any) : ATBiddingNotice {
    override fun notifyBidLoss(lossCode: String?, winPrice: Double, extra: MutableMap<String, Any>?) {
        val info: MutableMap<String, Any?> = mutableMapOf()
        // On a loss, this is the winning bidder's price, not this ad's price.
        info["winPrice"] = winPrice.toString()
        when(ad) {
            is NativeUnifiedAd -> {
                ad.sendLossNotificationWithInfo(info)
            }
            is SplashAd -> {
                ad.sendLossNotificationWithInfo(info)
            }
        }
    }

    override fun notifyBidWin(costPrice: Double, secondPrice: Double, extra: MutableMap<String, Any>?) {
        val info: MutableMap<String, Any?> = mutableMapOf()
        info["winPrice"] = costPrice.toString()
        when(ad) {
            is NativeUnifiedAd -> {
                ad.sendWinNotificationWithInfo(info)
            }
            is SplashAd -> {
                ad.sendWinNotificationWithInfo(info)
            }
        }
    }

    override fun notifyBidDisplay(isWinner: Boolean, displayPrice: Double) {

    }

    /**
     * Prices exchanged through this notice are counted in RMB cents.
     */
    override fun getNoticePriceCurrency(): ATAdConst.CURRENCY {
        return ATAdConst.CURRENCY.RMB_CENT
    }
}
