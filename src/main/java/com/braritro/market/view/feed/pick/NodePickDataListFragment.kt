/*
 * Lets the user pick a topic, app or product from keyword search results and sends the choice back
 * to the calling activity. newInstance stores the keyword and search type in the fragment
 * arguments. onActivityCreated registers one item factory per entity kind, each wiring its own
 * click path. onCreateRequest turns the keyword into a paged search, or falls back to the base
 * class request when the keyword is empty. Every click path ends in pickEntity, which returns an
 * OK result carrying the entity and its type.
 */
package com.braritro.market.view.feed.pick

import adapter.EntityItemFactory
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.model.Product
import com.braritro.market.model.ServiceApp
import com.braritro.market.model.Topic
import com.braritro.market.util.ApiUrls
import com.braritro.market.view.main.DataListFragment
import com.braritro.market.databinding.ItemTopicBinding
import com.braritro.market.util.RxUtils
import divider.dividerDecoration
import com.braritro.market.manager.ApiManager
import manager.FeatureConfig
import com.braritro.market.view.feed.TopicListFragment.TopicViewHolder
import com.braritro.market.viewholder.ItemActionHandler
import rx.Observable
import viewholder.ServiceAppViewHolder

class NodePickDataListFragment : DataListFragment() {

    /**
     * Read from and written to the fragment arguments on each access, so the value lives in the
     * arguments bundle rather than in a field.
     */
    private var keyWord: String?
        get() = requireArguments().getString("key_word")
        set(value) {
            requireArguments().putString("key_word", value)
        }

    /**
     * Passed unchanged as the first argument of appSearch; it is null when the arguments lack a
     * search_type entry.
     */
    private val searchType: String?
        get() = requireArguments().getString("search_type")

    companion object {

        // The keyword and search type are added to the same bundle that createArguments builds
        // from defaultUrl.
        fun newInstance(keywords: String, searchType: String, defaultUrl: String): NodePickDataListFragment {
            val fragment = NodePickDataListFragment()
            val arguments = DataListFragment.createArguments(defaultUrl)
            arguments.putString("key_word", keywords)
            arguments.putString("search_type", searchType)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val adapter = entityAdapter
        // Apps are picked on the first tap: the click arrives through the item action handler,
        // which reads the ServiceApp back from the view's tag_id tag.
        adapter.register(EntityItemFactory.newBuilder(
                R.layout.list_item_one_app_search)
                .filter { it is ServiceApp }
                .holder { view ->
                    ServiceAppViewHolder(view, component, object : ItemActionHandler() {
                        override fun onItemClick(holder: RecyclerView.ViewHolder, view: View) {
                            super.onItemClick(holder, view)
                            val data = view.getTag(R.id.tag_id) as ServiceApp
                            pickEntity(data)
                        }
                    })
                }
                .onBind { holder, _ ->
                    // The picker has no use for the app's action buttons
                    val binding = holder as ServiceAppViewHolder
                    binding.actionContainer.visibility = View.GONE
                }
                .build(), 0)

        // Topics get a null action handler and their own click listener on the item view, which
        // asks for confirmation using the topic title before picking. A null title becomes an
        // empty string.
        entityAdapter.register(EntityItemFactory.newBuilder(
                TopicViewHolder.LAYOUT_ID)
                .filter { it is Topic }
                .holder { view -> TopicViewHolder(view, component, null) }
                .onBind { holder, data ->
                    val binding = (holder as TopicViewHolder).binding as ItemTopicBinding
                    binding.itemView.apply {
                        setOnClickListener {
                            FeatureConfig.showConfirmDialog(requireActivity(),
                                    (data as Topic).title.orEmpty()) {
                                pickEntity(data as Entity)
                            }
                        }
                    }
                }
                .build(), 0)

        // Products reuse the app search row and holder, and the whole card picks the product
        // without confirmation.
        entityAdapter.register(EntityItemFactory.newBuilder(
                R.layout.list_item_one_app_search)
                .filter { it is Product }
                .holder { view -> ServiceAppViewHolder(view, component, null) }
                .onBind { holder, data ->
                    val binding = holder as ServiceAppViewHolder
                    binding.cardView.apply {
                        setOnClickListener {
                            pickEntity(data as Product)
                        }
                    }
                }
                .build(), 0)


        // Every row gets a divider, whatever its entity type.
        dividerDecoration.setDividerFilter { true }
        // A saved keyword that differs from the current argument means the loaded pages belong to
        // another search, so the list is emptied and reloaded from page 1.
        if (savedInstanceState != null && savedInstanceState.getString("key_word") != keyWord) {
            dataList.clear()
            page = 1
            refresh(true)
        }
        // With no keyword there is nothing to search, so the empty-state message is shown instead.
        if (keyWord.isNullOrEmpty()) {
            setEmptyData("你最近还没有参与过任何数码或者应用讨论哦", 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that the check in onActivityCreated can tell whether the keyword changed since
        // this state was written.
        outState.putString("key_word", keyWord)
    }

    override fun onCreateRequest(refresh: Boolean, page: Int): Observable<List<Entity>> {
        keyWord.let {
            // A null or empty keyword skips the search and uses the base class request.
            if (it.isNullOrEmpty()) {
                return super.onCreateRequest(refresh, page)
            }
            // Paging sends the page number together with the ids of the first and last loaded
            // entities, which are null when no entity is found. The response is composed through
            // apiCommonToData to yield the entity list.
            return ApiManager.getInstance().appSearch(
                    searchType,
                    null,
                    null,
                    keyWord,
                    page,
                    findFirstEntity()?.entityId,
                    findLastEntity()?.entityId,
                    null).compose(ApiUrls.apiCommonToData())
        }
    }

    private fun pickEntity(data: Entity) {
        finishWithEntity(data)
    }

    // Hands the picked entity back to the calling activity and closes it
    private fun finishWithEntity(data: Entity) {
        // A detached fragment has no activity, so the pick is dropped without setting any result.
        val activity: Activity = this.activity ?: return
        val intent = Intent()
        // The caller reads the entity under DATA and its entity type under TYPE.
        intent.putExtra("DATA", data)
        intent.putExtra("TYPE", data.getEntityType())
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
