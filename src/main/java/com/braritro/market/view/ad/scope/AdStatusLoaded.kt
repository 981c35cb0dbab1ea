/*
 * Loaded status holding the raw ad object. adnAd converts TTFeedAd or TTFullScreenVideoAd through
 * TTFeedAdUtils at construction and is null otherwise. It is declared in the body, so equals and
 * copy ignore it.
 */
package com.braritro.market.view.ad.scope

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.braritro.market.view.ad.toutiao.TTFeedAdUtils

data class AdStatusLoaded(
    val adData: Any?,
    val adController: AdController? = null,
    val loadTimeMill: Long = System.currentTimeMillis()
) : AdStatus() {
    val adnAd = when (adData) {
        is TTFeedAd -> TTFeedAdUtils.fromFeedAd(adData)
        is TTFullScreenVideoAd -> TTFeedAdUtils.fromFullScreenVideoAd(adData)
        else -> null
    }
}
