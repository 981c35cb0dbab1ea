package com.braritro.market.view.feed

import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Feed
import com.braritro.market.util.RxUtils
import rx.Observable

/** Folds a feed (a moderator's confirmation) or takes the fold back; answers the server's message. */
class FeedFoldHelper private constructor() {

    companion object {
        private val INSTANCE = FeedFoldHelper()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    fun fold(feed: Feed): Observable<String> = send(feed, "fold")

    fun unfold(feed: Feed): Observable<String> = send(feed, "unfold")

    private fun send(feed: Feed, action: String): Observable<String> =
        ApiManager.getInstance().feedAdminAction(feed.id, action, 0).map(RxUtils.checkResultToData<String>())
}
