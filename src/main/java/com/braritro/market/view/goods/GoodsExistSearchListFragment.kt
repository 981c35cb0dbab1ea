/*
 * Lists goods search results for a keyword and returns the tapped goods to the activity that
 * started the search. The keyword comes from the fragment arguments and can later be replaced
 * through search(), which clears the list and reloads it. Each page request calls the "goods" type
 * search with the current keyword and with ids taken from the items already loaded.
 */
package com.braritro.market.view.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedGoods
import com.braritro.market.util.RxUtils
import com.braritro.market.view.cardlist.EntityListFragment
import rx.Observable
import com.braritro.market.manager.ApiManager
import com.braritro.market.util.FeedUtils
import adapter.EntityItemFactory
import com.braritro.market.databinding.ItemDetailBinding

@StabilityInferred(parameters = 0)
class GoodsExistSearchListFragment : EntityListFragment() {
    companion object {
        fun newInstance(keywords: String): GoodsExistSearchListFragment {
            val bundle = Bundle()
            bundle.putString("keyword", keywords)
            val fragment = GoodsExistSearchListFragment().apply {
                arguments = bundle
            }
            return fragment
        }
    }
    private var keyword: String = ""
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Read before super, so the keyword is set before the parent's setup runs.
        keyword = requireArguments().getString("keyword") ?: ""
        super.onActivityCreated(savedInstanceState)
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_detail).type("goods")
                .holder { view -> EntityViewHolder(view) }
                .onBind { holder, item ->
                    val itemView =
                        (((holder as EntityViewHolder)).binding as ItemDetailBinding).container.getChildAt(
                            0
                        )
                    // Picking an item hands the goods back to the calling activity
                    itemView.setOnClickListener {

                        // Returns the bound item as a FeedGoods under "FEED_GOODS" with RESULT_OK,
                        // then finishes the host activity.
                        requireActivity().setResult(
                            Activity.RESULT_OK, Intent().apply {
                                putExtra("FEED_GOODS", (item as FeedGoods))
                            }
                        )
                        requireActivity().finish()
                    }
                }.build()
        )
    }

    fun search(keywords: String) {
        keyword = keywords
        // The list is cleared before the reload so results for the old keyword are not mixed with
        // the new ones.
        dataList.clear()
        reloadData()
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // A refresh sends the first loaded entity's id and a page load sends the last one's. The
        // last entity's discovery time is sent in both cases, and it is null when nothing is
        // loaded.
        val firstItemId = if (isRefresh) findFirstEntity()?.entityId else null
        val lastItemId = if (!isRefresh) findLastEntity()?.entityId else null
        return ApiManager.getInstance().typeSearch(
            "goods",
            keyword,
            page,
            firstItemId,
            lastItemId,
            findLastEntity()?.let { FeedUtils.getDiscoveryTime(it) }
        ).map(RxUtils.checkResultToData())
    }
}
