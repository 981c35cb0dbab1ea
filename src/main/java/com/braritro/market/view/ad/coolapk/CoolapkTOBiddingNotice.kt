/*
 * ATBiddingNotice for this ad that states prices in RMB cents; the win, loss and display notices
 * are accepted but do nothing.
 */
package com.braritro.market.view.ad.coolapk

import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingNotice

class CoolapkTOBiddingNotice(private val ad: Any) : ATBiddingNotice {

    override fun getNoticePriceCurrency(): ATAdConst.CURRENCY {
        return ATAdConst.CURRENCY.RMB_CENT
    }

    override fun notifyBidWin(costPrice: Double, secondPrice: Double, extra: MutableMap<String, Any>?) {
    }

    override fun notifyBidLoss(
        lossCode: String?,
        winPrice: Double,
        extra: MutableMap<String, Any>?
    ) {
    }

    override fun notifyBidDisplay(isWinner: Boolean, displayPrice: Double) {
    }


}
