/*
 * Adds a row type for FunThings entities to the shared entity adapter. It builds each page request
 * from the UID argument and an anchor entity, then unwraps the result's data into the list.
 */
package com.braritro.market.view.goodsList

import android.os.Bundle
import adapter.EntityItemFactory
import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.FunThings
import com.braritro.market.util.RxUtils
import com.braritro.market.view.cardlist.EntityListFragment
import rx.Observable

/**
 * The goods rankings (goods lists) of a user (argument "UID"), newest first, in pages; a row opens
 * its ranking.
 */
open class FunThingsListFragment : EntityListFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only entities that are FunThings use item_fun_thing; others fall to factories registered
        // elsewhere.
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_fun_thing)
                .filter { it is FunThings }
                .holder { FunThingsItemViewHolder(it, component, null) }
                .build()
        )
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // A refresh anchors on the first shown entity and sends its id in the first id slot.
        // Loading more anchors on the last one and sends it in the second slot. An empty list
        // sends null either way.
        val anchor = if (isRefresh) findFirstEntity() else findLastEntity()
        return ApiManager.getInstance().getGoodsList(requireArguments().getString("UID"), null, page,
            if (isRefresh) anchor?.id else null, if (isRefresh) null else anchor?.id)
            .map(RxUtils.checkResultToData())
    }
}
