/*
 * Lists a user's store entries in a two-column staggered grid, loading them page by page from
 * ApiManager.fetchUserStores. onViewCreated sets up the RecyclerView, and onActivityCreated adds a
 * view holder type for goods or trade feeds to entityAdapter. onCreateRequest builds each page
 * request from the uid argument and the ids of the current first and last entities.
 */
package com.braritro.market.view.goods.merchant

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.braritro.market.R
import com.braritro.market.extend.applyViewDefaults
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.cardlist.EntityListFragment
import itemtype.ItemTypeRegistry
import rx.Observable

class UserStoreListFragment : EntityListFragment() {

    /**
     * Read from the fragment arguments on first access; requireArguments throws if none were set,
     * and a missing key yields null.
     */
    private val uid by lazy { requireArguments().getString("EXTRA_UID") }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads only the bottom by the system bar inset, so the last cards can scroll clear of the
        // navigation bar, and passes the insets on without consuming them.
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView) { _, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val target = recyclerView
            target.setPadding(
                target.paddingLeft,
                target.paddingTop,
                target.paddingRight,
                systemInsets.bottom,
            )
            insets
        }
        setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        recyclerView.applyViewDefaults()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only Feed items whose isGoodsOrTradeFeed is true match this layout and holder; this type
        // does not match other entities.
        val viewHolderFactory = ItemTypeRegistry
            .register(R.layout.item_merchant_goods_fall)
            .filter { item -> item is Feed && item.isGoodsOrTradeFeed() }
            .holder { view -> MerchantGoodsFallViewHolder(view, component) }
            .build()
        entityAdapter.register(viewHolderFactory)
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // The ids of the first and last loaded entities are sent with the page number; when the
        // list is empty, both are null.
        return ApiManager.getInstance()
            .fetchUserStores(uid, page, findFirstEntity()?.entityId, findLastEntity()?.entityId)
            .compose(RxSchedulers.transformer())
    }

    companion object
}
