/*
 * Holds one GDT express feed request for a slot: prepareAd builds the NativeExpressAD, whose
 * listener appends the returned views to adViews and moves loadingState from STATE_NONE to success
 * or failure.
 */
package com.braritro.market.view.ad.tencent

import android.content.Context
import android.view.View
import com.braritro.market.view.ad.AdLoadingState
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.comm.util.AdError

/** A request of adCount GDT express feed ads of a slot; loadGdtFeedAd starts it once. */
open class BaseFeedAd(val context: Context, val posId: String, val adCount: Int) {
    var loadingState = AdLoadingState.STATE_NONE
    var nativeExpressAd: NativeExpressAD? = null
    /**
     * Views are only ever added, so a second load's views follow the first's.
     */
    val adViews = mutableListOf<View>()

    fun prepareAd() {
        nativeExpressAd = NativeExpressAD(context, posId, object : NativeExpressAD.NativeExpressADListener {
            override fun onADLoaded(ads: List<View>) {
                adViews.addAll(ads)
                loadingState = AdLoadingState.STATE_SUCCESS
            }

            override fun onNoAD(error: AdError) {
                loadingState = AdLoadingState.STATE_FAILED
            }
        })
    }
}
