package com.braritro.market.view.feed

import android.content.Context
import android.net.Uri
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.UriActionUtils

/**
 * A feed's in-app URL ("/feed/<id>", or the app's scheme "market-app://feed/<id>") opens its page, once
 * the feed is loaded: a goods ranking its ranking's page, another feed its detail.
 */
object FeedAction : UriActionUtils.UriAction() {
    private fun feedId(uri: Uri): String? = UriActionUtils.pageArgument(uri, "feed")

    override fun matches(uri: Uri): Boolean = feedId(uri) != null

    /** A goods ranking (a feed with a goods list) opens its ranking's page, the other feeds their detail. */
    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        val id = feedId(uri)
        ApiManager.getInstance().fetchFeed(id, null, null, null, null).compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<Entity>() {
                override fun onNext(t: Entity) {
                    if (t is Feed && t.goodsListInfo != null) UserActionHelper.openFeed(context, t, null)
                    else ActionManager.startFeedDetailActivity(context, id, null)
                }

                override fun onError(e: Throwable) {
                    ActionManager.startFeedDetailActivity(context, id, null)
                }
            })
    }
}
