/*
 * Starts a GDT self-draw ad load only when the ad is not already loading.
 */
package com.braritro.market.view.ad.tencent

import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.AdLoadingState

internal suspend fun GDTFeedSelfDrawAD.loadGdtSelfDrawAd() {
    GDTAdManagerHolder.init(context.applicationContext)
    if (loadingState == AdLoadingState.STATE_NONE) {
        AppLogger.d("开始加载广告")
        // The state is set before loadData, so a second call does nothing.
        loadingState = AdLoadingState.STATE_LOADING
        prepareAd()
        nativeUnifiedAd?.loadData(adCount)
    }
}
