/*
 * Holds one GDT native feed request for a slot: prepareAd builds the NativeUnifiedAD, whose
 * listener appends the returned ad data to ads and sets loadingState.
 */
package com.braritro.market.view.ad.tencent

import android.content.Context
import com.braritro.market.view.ad.AdLoadingState
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

/** A request of adCount GDT native (app-drawn) feed ads of a slot; loadGdtSelfDrawAd starts it once. */
open class GDTFeedSelfDrawAD(val context: Context, val posId: String, val adCount: Int) {
    var loadingState = AdLoadingState.STATE_NONE
    var nativeUnifiedAd: NativeUnifiedAD? = null
    val ads = mutableListOf<NativeUnifiedADData>()

    fun prepareAd() {
        nativeUnifiedAd = NativeUnifiedAD(context, posId, object : NativeADUnifiedListener {
            override fun onADLoaded(ads: List<NativeUnifiedADData>?) {
                // Qualified with the class because the callback's parameter is also named ads; a
                // null list adds nothing.
                this@GDTFeedSelfDrawAD.ads.addAll(ads.orEmpty())
                // A load with no ads counts as failed: an empty list sets STATE_FAILED.
                loadingState = if (ads.isNullOrEmpty()) AdLoadingState.STATE_FAILED else AdLoadingState.STATE_SUCCESS
            }

            override fun onNoAD(error: AdError) {
                loadingState = AdLoadingState.STATE_FAILED
            }
        })
    }
}
