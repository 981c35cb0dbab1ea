package com.braritro.market.view.ad

import android.view.View
import com.braritro.market.manager.AdAnalytics
import com.braritro.market.model.Entity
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
