/*
 * Shows the signed-in user's block list as a paged card list: User entities get the blacklist row,
 * pages come from the block-list API, and removeUser drops a user from the shown data.
 */
package com.braritro.market.view.user.block

import android.os.Bundle
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.model.User
import com.braritro.market.util.ApiUrls
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.manager.ApiManager
import adapter.EntityItemFactory
import rx.Observable
import viewholder.UserBlackListViewHolder

class UserBlackListFragment : EntityListFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only User entities pass the filter, so other entity types are not bound by this holder.
        getEntityAdapter().register(
            EntityItemFactory
                .newBuilder(R.layout.liststyle_userblack)
                .filter { it is User }
                .holder { v -> UserBlackListViewHolder(v, getEntityAdapter(), null) }
                .build(),
            0
        )
    }

    fun removeUser(user: User) {
        getDataList().remove(user)
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // A refresh sends only the first item's id and a next-page load only the last item's id;
        // with an empty list both are null.
        val entityId = if (isRefresh) findFirstEntity()?.entityId else null
        val lastItem = if (!isRefresh) findLastEntity()?.entityId else null
        return ApiManager.getInstance().getMyBlackList(page, entityId, lastItem).compose(ApiUrls.apiCommonToData())
    }

}
