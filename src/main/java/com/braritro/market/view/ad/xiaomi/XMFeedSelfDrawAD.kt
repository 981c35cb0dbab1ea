package com.braritro.market.view.ad.xiaomi

import android.content.Context
import com.braritro.market.view.ad.AdLoadCallback
import com.braritro.market.view.ad.AdLoadingState
import com.miui.zeus.mimo.sdk.NativeAd
import com.miui.zeus.mimo.sdk.NativeAdData

/** A Mimo native feed ad of a slot (loadContext is its tag id); loadFeedAd loads it once and tells the listener attached last. */
class XMFeedSelfDrawAD(val context: Context, val loadContext: String) {
    var loadingState = AdLoadingState.STATE_NONE
        private set
    var listener: AdLoadCallback? = null
        private set
    var ad: NativeAd? = null
        private set
    var adData: NativeAdData? = null
        private set

    fun setAd(ad: NativeAd) {
        this.ad = ad
    }

    fun attachListener(listener: AdLoadCallback) {
        this.listener = listener
    }

    fun setLoadingState(state: AdLoadingState) {
        loadingState = state
    }

    fun storeAdData(data: NativeAdData) {
        adData = data
    }
}
