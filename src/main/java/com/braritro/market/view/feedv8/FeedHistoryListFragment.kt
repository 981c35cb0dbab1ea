/*
 * Lists a feed's history entities: the id is read lazily from the FEED_ID argument, and every
 * request, whatever its page or refresh flag, asks ApiManager for the same history.
 */
package com.braritro.market.view.feedv8

import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.util.RxUtils
import com.braritro.market.view.cardlist.EntityListFragment
import rx.Observable

class FeedHistoryListFragment : EntityListFragment() {

    private val feedId by lazy {
        requireArguments().getString("FEED_ID")
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        return ApiManager.getInstance().getFeedHistory(feedId)
            .compose(RxUtils.apiCommonToMain())
    }

    companion object

}
