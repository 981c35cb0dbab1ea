/*
 * Lets the user pick a topic, app or product found by keyword and sends it back to the calling
 * activity. The keyword comes from the arguments set in newInstance. onCreateRequest searches apps
 * and products together by that keyword, or uses the base class request when the keyword is empty.
 * A single row type displays every kind, and each click ends in finishWithEntity, which sets an OK
 * result.
 */
package com.braritro.market.view.feed.pick

import adapter.EntityItemFactory
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.model.Product
import com.braritro.market.model.ServiceApp
import com.braritro.market.model.Topic
import com.braritro.market.util.ApiUrls
import com.braritro.market.view.main.DataListFragment
import divider.dividerDecoration
import com.braritro.market.manager.ApiManager
import manager.FeatureConfig
import rx.Observable
import viewholder.ServiceAppViewHolder

class NodePickRecentListFragment : DataListFragment() {

    /**
     * Read-only view of the key_word argument; it is null when the arguments lack that entry.
     */
    private val keyWord: String?
        get() = requireArguments().getString("key_word")

    companion object {

        fun newInstance(keywords: String, defaultUrl: String): NodePickRecentListFragment {
            val fragment = NodePickRecentListFragment()
            val arguments = DataListFragment.createArguments(defaultUrl)
            arguments.putString("key_word", keywords)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // One factory covers topics, apps and products, all drawn with the app search row. Topics
        // need a confirmation showing their title before they are picked, while apps and products
        // are picked on the first tap.
        entityAdapter.register(EntityItemFactory.newBuilder(
                R.layout.list_item_one_app_search)
                .holder { view -> ServiceAppViewHolder(view, component, null) }
                .filter { it is Topic || it is ServiceApp || it is Product }
                .onBind { holder, data ->
                    (holder as ServiceAppViewHolder).cardView.apply {
                        setOnClickListener {
                            if (data is Topic) {
                                FeatureConfig.showConfirmDialog(requireActivity(),
                                        data.title.orEmpty()) {
                                    pickEntity(data as Entity)
                                }
                            } else {
                                pickEntity(data as Entity)
                            }
                        }
                    }
                }
                .build(), 0)

        // Every row gets a divider, whatever its entity type.
        dividerDecoration.setDividerFilter { true }
        // A different saved keyword means the loaded items came from another search, so the list
        // is cleared and restarts from page 1.
        if (savedInstanceState != null && savedInstanceState.getString("key_word") != keyWord) {
            dataList.clear()
            page = 1
            refresh(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Compared with the argument on the next onActivityCreated to detect a changed keyword.
        outState.putString("key_word", keyWord)
    }

    override fun onCreateRequest(refresh: Boolean, page: Int): Observable<List<Entity>> {
        keyWord.let {
            // A null or empty keyword means no search is made, and the base class request is used
            // instead.
            if (it.isNullOrEmpty()) {
                return super.onCreateRequest(refresh, page)
            }
            // The search type is fixed to apps and products here. Paging uses the page number plus
            // the ids of the first and last loaded entities.
            return ApiManager.getInstance().appSearch(
                    "apkAndProduct",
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
        // Without an attached activity there is nothing to return a result to, so the pick does
        // nothing.
        val activity: Activity = this.activity ?: return
        val intent = Intent()
        // DATA carries the entity and TYPE carries its entity type for the caller to read.
        intent.putExtra("DATA", data)
        intent.putExtra("TYPE", data.getEntityType())
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
