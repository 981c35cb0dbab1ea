package com.braritro.market.manager

import android.view.View
import java.util.WeakHashMap

/** The statistics of the ad cards: what a user does with them, and which views show an ad. */
object AdAnalytics {
    private val markedViews = WeakHashMap<View, String>()

    fun trackEvent(event: String) = StatisticHelper.getInstance().recordEvent("广告", event)

    /** A tap on a search card's item, by the card's label. */
    fun trackClick(label: String) = StatisticHelper.getInstance().recordEvent("搜索卡片", label)

    fun track(label: String) = trackClick(label)

    /** Marks the view as showing an ad of the name, for its exposure records. */
    fun markView(view: View, name: String) {
        markedViews[view] = name
    }

    fun markOf(view: View): String? = markedViews[view]
}
