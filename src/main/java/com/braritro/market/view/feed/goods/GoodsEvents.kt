package com.braritro.market.view.feed.goods

import android.app.Activity
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.FeedGoods

/** Posted when the goods a feed names (feedId) were saved: goods, in order. */
data class GoodsChangedEvent(val feedId: String, val goods: List<FeedGoods>)

/** Picks a goods for a feed (the site's goods search); onPicked gets it. */
object GoodsPickerLauncher {
    fun launch(activity: Activity, onPicked: (FeedGoods) -> Unit) = ActionManagerCompat.pickGoods(activity, "feed", onPicked)
}
