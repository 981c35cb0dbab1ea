/*
 * Supplies an entity list screen where every request, whatever the refresh flag or page number,
 * returns the same event list converted to data by ApiUrls.apiCommonToData.
 */
package com.braritro.market.view.coolevent

import com.braritro.market.model.Entity
import com.braritro.market.util.ApiUrls
import com.braritro.market.view.cardlist.EntityListFragment
import rx.Observable
import com.braritro.market.manager.ApiManager

/**
 * The list's entities come from ApiManager's eventList request.
 */
class EventListFragment : EntityListFragment() {
    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        return ApiManager.getInstance()
            .eventList
            .compose(ApiUrls.apiCommonToData())
    }
}
