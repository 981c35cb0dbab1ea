package com.braritro.market.view.ad

import android.view.View
import com.braritro.market.manager.AdAnalytics
import com.braritro.market.model.Entity
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd

/** The click listener of a Pangle ad card: records the click and show, and runs the card's own action. */
object AdClickListenerFactory {
    fun create(helper: EntityAdHelper, entity: Entity, onClick: () -> Unit): TTNativeAd.AdInteractionListener =
        object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                AdAnalytics.trackEvent("广告点击")
                onClick()
            }

            override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) = onAdClicked(view, ad)

            override fun onAdShow(ad: TTNativeAd?) {
                AdAnalytics.trackEvent("广告展示")
            }
        }
}

/** The video listener of a Pangle video ad card: logs the video's start, end and errors. */
fun createVideoAdListener(): TTFeedAd.VideoAdListener = object : TTFeedAd.VideoAdListener {
    override fun onVideoAdStartPlay(ad: TTFeedAd?) = AdLogger.log("feed video start")

    override fun onVideoAdComplete(ad: TTFeedAd?) = AdLogger.log("feed video complete")

    override fun onVideoError(errorCode: Int, extraCode: Int) = AdLogger.log("feed video error $errorCode/$extraCode")
}
