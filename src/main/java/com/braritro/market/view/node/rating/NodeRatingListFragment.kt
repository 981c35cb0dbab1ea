package com.braritro.market.view.node.rating

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Entity
import com.braritro.market.model.NodeRating
import com.braritro.market.util.RxUtils
import com.braritro.market.view.cardlist.EntityListAdapter
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.viewholder.OnItemClickListener
import kotlinx.coroutines.launch
import rx.Observable

/**
 * A node's ratings (arguments "target_id", "target_type", "is_owner") in pages, as its
 * NodeRatingViewModel's request asks for them: a new request starts the list over. The list keeps
 * the rows that are no ratings (its head).
 */
open class NodeRatingListFragment : EntityListFragment() {

    val nodeRatingViewModel: NodeRatingViewModel by viewModels()
    val dividerDecoration = CardDividerDecoration()
    val spacingDecoration = RatingSpacingDecoration()

    val items: ObservableArrayList<Entity> get() = getDataList()
    val contentView: RecyclerView get() = recyclerView
    val bindingComponent: DataBindingComponent get() = component

    override fun getAdapter(): EntityListAdapter = entityAdapter

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (nodeRatingViewModel.ratingData.id.isEmpty()) {
            val args = arguments
            nodeRatingViewModel.ratingData = nodeRatingViewModel.ratingData.copy(
                id = args?.getString("target_id").orEmpty(),
                targetType = args?.getString("target_type").orEmpty(),
                owner = if (args?.getBoolean("is_owner") == true) 1 else 0,
            )
        }
        recyclerView.addItemDecoration(dividerDecoration)
        recyclerView.addItemDecoration(spacingDecoration)
        viewLifecycleOwner.lifecycleScope.launch {
            nodeRatingViewModel.ratingDataFlow.collect { onRatingDataLoaded(it) }
        }
    }

    /** The request changed (the topic pages' name of onRatingDataChanged). */
    open fun onRatingDataLoaded(data: NodeRatingData) = onRatingDataChanged(data)

    /** The request changed: the ratings shown go, and the first page of the new one loads. */
    open fun onRatingDataChanged(data: NodeRatingData) {
        dataList.removeAll { it is NodeRating }
        setHasMore(true)
        if (view != null) reloadData()
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        val data = nodeRatingViewModel.ratingData
        return DataManager.getInstance()
            .getNodeRatingList(data.id, data.targetType, data.star, data.owner, data.commentType, data.ratingType, page)
            .map(RxUtils.checkResultToData())
    }

    override fun onRequestResponse(isRefresh: Boolean, data: List<Entity>?): Boolean = onDataLoaded(isRefresh, data)

    /** Shows a page of ratings: a first page takes the place of the ratings shown. */
    open fun onDataLoaded(isRefresh: Boolean, data: List<Entity>?): Boolean {
        if (isRefresh) dataList.removeAll { it is NodeRating }
        val found = !data.isNullOrEmpty()
        if (found) dataList.addAll(data!!)
        updateContentUI()
        return found
    }

    /** Redraws the list after a page (the head shows the page's state). */
    open fun refreshUi() {
        if (dataList.isNotEmpty()) adapter.notifyItemChanged(0)
        updateContentUI()
    }

    open fun refreshRatingState() = refreshUi()

    /** No ratings for the request: there is nothing more to load. */
    open fun handleEmptyList() = setHasMore(false)

    open fun showEmptyHint() = handleEmptyList()

    /** The taps on a rating row, handled as the list's own. */
    fun ratingListener(): OnItemClickListener = object : OnItemClickListener() {
        override fun onItemClick(holder: RecyclerView.ViewHolder, view: View) = this@NodeRatingListFragment.onItemClick(holder, view)

        override fun onItemLongClick(holder: RecyclerView.ViewHolder, view: View): Boolean =
            this@NodeRatingListFragment.onItemLongClick(holder, view)
    }
}
