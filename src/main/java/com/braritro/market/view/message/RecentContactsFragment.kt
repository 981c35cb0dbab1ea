/*
 * Shows a "recent contacts" list: a title row followed by contact rows loaded page by page from
 * ApiManager.recentChat. onActivityCreated builds the whole list pipeline in order: layout manager
 * and styling, an EntityAdapter over the entities list, the title row, view-holder factories per
 * item type, and the change callback. Only then does it call initData to start loading. Each
 * request sends the followUid of the first and last contacts currently held. Results are merged
 * into entities, and the list's change callback forwards them to the adapter.
 */
package com.braritro.market.view.message

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.LinearLayoutManager
import com.braritro.market.R
import com.braritro.market.model.Contacts
import com.braritro.market.model.Entity
import com.braritro.market.model.HolderItem
import com.braritro.market.util.RxUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ListUtils
import com.braritro.market.view.ad.NativeAdHelper
import com.braritro.market.view.base.asynclist.NewAsyncListFragment
import com.braritro.market.widget.AdapterObservableList
import com.braritro.market.widget.ToastUtils
import rx.Observable
import com.braritro.market.manager.ApiManager
import com.braritro.market.ThemeManager
import divider.DividerBuilder
import viewholder.HolderItemViewHolder
import adapter.EntityAdapter
import adapter.EntityItemFactory
import detail.DetailAdapter
import chat.ContactViewHolder

@StabilityInferred(parameters = 0)
class RecentContactsFragment : NewAsyncListFragment<List<Entity>>() {

    /**
     * Assigned in onActivityCreated; adapterItems reads it, so it must be set before adapterItems
     * is first touched.
     */
    private lateinit var adapter: EntityAdapter
    /**
     * Backing list for the adapter: index 0 holds the title row, and contacts follow it.
     */
    private var entities = ObservableArrayList<Entity>()
    private val listener = DetailAdapter(this)
    /**
     * Lazy, so it is built on first access, after adapter has been assigned; reading it earlier
     * would throw UninitializedPropertyAccessException.
     */
    private val adapterItems by lazy {
        AdapterObservableList<ObservableList<Entity>>(adapter)
    }
    /**
     * Throws if the "entity" argument is absent; newInstance stores it under this key, and it is
     * handed to every ContactViewHolder.
     */
    private val entity: Entity by lazy {
        requireArguments().getParcelable<Entity>("entity")!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        recyclerView.apply {
            itemAnimator = null
            setBackgroundColor(ThemeManager.getInstance().getContentBackgroundColor())
            clipToPadding = false
            addItemDecoration(
                DividerBuilder.vertical(activity)
                    .forLayout(
                        R.layout.entity_item_message,
                        R.id.action_ly
                    ).create()
            )
        }
        // The adapter reads the same entities list that later receives every loaded page.
        adapter = EntityAdapter(entities)
        setAdapter(adapter)
        // 添加标题
        entities.add(
            0, HolderItem.newBuilder()
                .string("最近联系人")
                .entityType("title")
                .build()
        )
        // Rows are matched to holders by type: Contacts items get ContactViewHolder, and
        // HolderItem (the title) gets HolderItemViewHolder.
        adapter.addFactory(
            EntityItemFactory.Factory.builder(R.layout.entity_item_message)
                .suitedMethod { entity -> entity is Contacts }
                .factory { view -> ContactViewHolder(view, listener, null, 0, entity) }
                .build(), 0)
        adapter.addFactory(
            EntityItemFactory.Factory.builder(R.layout.items_holder_item)
                .suitedMethod { entity -> entity is HolderItem }
                .factory { view -> HolderItemViewHolder(view, null) }
                .build(), 0
        )
        // From here on, every insertion into entities is forwarded to the adapter through this
        // callback.
        entities.addOnListChangedCallback(adapterItems)
        // The first page loads once the list is set up.
        initData()
    }

    /**
     * followUid of the first Contacts item found in entities, or null when there is none; it pairs
     * with lastFollowUid in onCreateRequest.
     */
    val followUid: String?
        get() {
            val entity = NativeAdHelper.findFirstContacts(entities)
            return if (entity == null) null else entity.followUid
        }

    val lastFollowUid: String?
        get() {
            val entity = NativeAdHelper.findLastContacts(entities)
            return if (entity == null) null else entity.followUid
        }

    /**
     * Before any contact is loaded, both followUid values are null, so the first request carries
     * only the page number.
     */
    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        return ApiManager.getInstance().recentChat(page, lastFollowUid, followUid).compose(
            RxUtils.apiCommonToData()
        )
    }

    override fun shouldShowList(): Boolean {
        return !entities.isEmpty()
    }

    override fun onRequestFailure(isRefresh: Boolean, error: Throwable?) {
        ToastUtils.showError(activity, error)
    }

    /**
     * A refresh inserts the page just after the title. For example, with [title, A, B], a refresh
     * result [X, Y] gives [title, X, Y, A, B]. A load-more appends instead, giving [title, A, B,
     * X, Y].
     */
    override fun onRequestResponse(isRefresh: Boolean, result: List<Entity>?): Boolean {
        var success = true
        if (ListUtils.isNotEmpty(result)) {
            if (isRefresh) {
                entities.addAll(1, result!!)
                // Scrolls only when the list is not already at the top, so the newly inserted rows
                // come into view.
                if (!ContextUtils.isScrolledToTop(recyclerView)) {
                    recyclerView.smoothScrollToPosition(0)
                }
            } else {
                entities.addAll(result!!)
            }
        } else {
            // A null or empty page reports failure, but updateContentUI still runs.
            success = false
        }
        updateContentUI()
        return success
    }

    companion object {
        @JvmStatic
        fun newInstance(entity: Entity): RecentContactsFragment {
            // The key must match the one the lazy entity property reads back.
            val bundle = Bundle();
            bundle.putParcelable("entity", entity);
            return RecentContactsFragment().apply {
                arguments = bundle
            }
        }
    }
}
