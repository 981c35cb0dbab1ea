package com.braritro.market.view.dyhv8

import android.os.Bundle
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.manager.DataManager
import com.braritro.market.model.DyhModel
import com.braritro.market.model.Entity
import com.braritro.market.util.RxUtils
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.dyhv8.viewholder.DyhIncludeViewHolder
import adapter.EntityItemFactory
import rx.Observable

/**
 * A page of DyhIncludeActivity: the user's subscription channels to put the feed in (page 0), or
 * the channels found by the search (page 1), each with a check box that the host's done button
 * reads.
 */
class DyhEditorFragment : EntityListFragment() {

    companion object {
        @JvmStatic
        fun newInstance(id: String) = DyhEditorFragment().apply { arguments = Bundle().apply { putString("id", id) } }
    }

    private var pagePosition = 0
    private var keyword = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val host = activity as? DyhIncludeActivity
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_dyh_includ)
                .filter { it is DyhModel }
                .holder { DyhIncludeViewHolder(host?.getDoneButton(), host?.requireSelectedItems(), FragmentBindingComponent(this), it, null) }
                .build()
        )
    }

    /** Which page this is: 0 lists the user's channels, 1 the channels found. */
    fun setPagePosition(position: Int) {
        if (pagePosition == position) return
        pagePosition = position
        dataList.clear()
        reloadData()
    }

    fun search(text: String, hasText: Boolean) {
        keyword = if (hasText) text.trim() else ""
        dataList.clear()
        reloadData()
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>>? {
        if (pagePosition == 1 && keyword.isEmpty()) return null
        return DataManager.getInstance().getDyhList(if (pagePosition == 0) "mine" else "search", keyword, page,
            if (isRefresh) findFirstEntity()?.id else null, if (isRefresh) null else findLastEntity()?.id)
            .map(RxUtils.checkResultToData<List<Entity>>())
    }
}
