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
import databinding.ProductItemBinding
import databinding.ServiceAppItemBinding
import databinding.TopicItemBinding
import decoration.DividerDecoration
import decoration.DividerStyle
import decoration.ItemSpacing
import com.braritro.market.manager.ApiManager
import manager.FeatureConfig
import product.GoodsRankingState
import rx.u58f_2
import viewholder.ItemActionHandler
import viewholder.ServiceAppViewHolder
import viewholder.TopicViewHolder

class NodePickDataListFragment : DataListFragment() {

    /**
     * Kept in the arguments bundle, so the keyword is always read from there and every write goes
     * back into it.
     */
    private var keyWord: String?
        get() = requireArguments().getString("key_word")
        set(value) {
            requireArguments().putString("key_word", value)
        }

    private val searchType: String?
        get() = requireArguments().getString("search_type")

    companion object {

        fun newInstance(keywords: String, searchType: String, defaultUrl: String): NodePickDataListFragment {
            val fragment = NodePickDataListFragment()
            // The base arguments carry defaultUrl; the two keys added here must match the ones the
            // getters read.
            val arguments = DataListFragment.createArguments(defaultUrl)
            arguments.putString("key_word", keywords)
            arguments.putString("search_type", searchType)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val adapter = listAdapter
        adapter.register(EntityItemFactory.newBuilder(
                R.layout.list_item_one_app_search)
                .accepts { it is ServiceApp }
                .createHolder { view ->
                    ServiceAppViewHolder(view, fragmentAdapter, object : ItemActionHandler() {
                        override fun onClick(holder: RecyclerView.ViewHolder, view: View) {
                            super.onClick(holder, view)
                            // The clicked view must carry its ServiceApp under R.id.tag_id; any
                            // other tag makes this cast throw.
                            val data = view.getTag(R.id.tag_id) as ServiceApp
                            pickEntity(data)
                        }
                    })
                }
                .onBind { holder, _ ->
                    // The picker has no use for the app's action buttons
                    val binding = (holder as ServiceAppViewHolder).binding as ServiceAppItemBinding
                    binding.actionContainer.visibility = View.GONE
                }
                .viewType(R.layout.list_item_one_app_search)
                .build(), -1)

        listAdapter.register(EntityItemFactory.newBuilder(
                R.layout.list_item_topic)
                .accepts { it is Topic }
                .createHolder { view -> TopicViewHolder(view, fragmentAdapter) }
                .onBind { holder, data ->
                    val binding = (holder as TopicViewHolder).binding as TopicItemBinding
                    binding.cardView.apply {
                        setOnClickListener {
                            // Topics need a confirmation showing their title, empty when null,
                            // before being picked; apps and products are picked immediately.
                            FeatureConfig.showConfirmDialog(requireActivity(),
                                    (data as Topic).title.orEmpty()) {
                                pickEntity(data as Entity)
                            }
                        }
                    }
                }
                .viewType(R.layout.list_item_topic)
                .build(), -1)

        listAdapter.register(EntityItemFactory.newBuilder(
                2131559005)
                .accepts { it is Product }
                .createHolder { view -> GoodsRankingState(view, fragmentAdapter) }
                .onBind { holder, data ->
                    val binding = (holder as GoodsRankingState).binding as ProductItemBinding
                    binding.cardView.apply {
                        setOnClickListener {
                            pickEntity(data as Product)
                        }
                    }
                }
                .viewType(2131559005)
                .build(), -1)


        decorationManager.addDecoration(DividerDecoration(DividerStyle.defaultStyle()))
        spacingManager.setSpacing(ItemSpacing())
        // If the restored keyword differs from the one in the arguments, the list is emptied and
        // reset to page 1 with a refresh pending, so results for another keyword are never shown.
        if (savedInstanceState != null && savedInstanceState.getString("key_word") != keyWord) {
            dataList.clear()
            setCurrentPage(1)
            setRefreshPending(true)
        }
        // Without a keyword an empty-state message is set, since the base request is the only
        // source of items.
        if (keyWord.isNullOrEmpty()) {
            setEmptyData("你最近还没有参与过任何数码或者应用讨论哦", 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        this.keyWord = keyWord
    }

    override fun requestPage(refresh: Boolean, page: Int): u58f_2<List<Entity>> {
        // A null or empty keyword falls back to the base class request; otherwise the keyword
        // search runs on the default URL's fragment.
        keyWord.let {
            if (it.isNullOrEmpty()) {
                return super.requestPage(refresh, page)
            }
            return ApiManager.getInstance().appSearch(
                    searchType,
                    null,
                    null,
                    keyWord,
                    page,
                    findFirstEntity()?.entityId,
                    findLastEntity()?.entityId,
                    null).Ԯ(ApiUrls.apiCommonToData())
        }
    }

    private fun pickEntity(data: Entity) {
        finishWithEntity(data)
    }

    // Hands the picked entity back to the calling activity and closes it
    private fun finishWithEntity(data: Entity) {
        // If the fragment is detached there is no activity to return a result to, so nothing
        // happens.
        val activity: Activity = this.activity ?: return
        val intent = Intent()
        // Callers read the picked entity from "DATA" and its type from "TYPE".
        intent.putExtra("DATA", data)
        intent.putExtra("TYPE", data.getEntityType())
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
