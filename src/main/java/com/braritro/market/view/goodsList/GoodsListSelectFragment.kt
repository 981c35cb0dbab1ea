package com.braritro.market.view.goodsList

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.core.os.bundleOf
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.model.FunThings
import com.braritro.market.util.ApiUrls
import com.braritro.market.util.ListUtils
import com.braritro.market.util.DimensionUtils
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.widget.view.SlideUpView
import rx.u58f_2
import com.braritro.market.manager.ApiManager
import theme.AppTheme
import extensions.hideView
import viewholder.ThingsViewHolder
import itemfactory.EntityItemFactory
import detail.DetailAdapter

/**
 * Lists goods that can be picked. The selection lives in maps owned by the host
 * GoodsListSelectActivity, so the fragment and the activity see the same entries.
 */
class GoodsListSelectFragment : EntityListFragment() {
    companion object {
        @JvmStatic
        fun newInstance(feedId: String, type: String) = GoodsListSelectFragment().apply {
            // Both keys are read back in onCreate. Pass them through newInstance so
            // requireArguments() finds them.
            arguments = bundleOf("feedId" to feedId, "type" to type)
        }
    }

    private var helper: DetailAdapter? = null
    private var feedId: String? = null
    private var selectedThings: LinkedHashMap<String, FunThings>? = null
    private var thingsMap: LinkedHashMap<String, FunThings>? = null
    private var type: String? = null
    private var actionButton: TextView? = null
    private var selectedId: String? = null
    private var slideUpView: SlideUpView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        helper = DetailAdapter(this)
        showMessage(getString(R.string.feed_goods_list_empty), 0)
        // Only FunThings entities get a row. selectedThings is already set here because onCreate
        // runs before onActivityCreated.
        adapter.setItems(EntityItemFactory.factory(R.layout.card_topic)
                .filter { it is FunThings }
                .map { entity ->
                    ThingsViewHolder(actionButton, selectedThings!!, thingsMap, entity, helper, null)
                }.build(), 0)
        // The 48dp bottom padding lets the last row scroll clear of the bottom edge.
        recyclerView.setPadding(0, 0, 0, DimensionUtils.dp(activity, 48f))
        recyclerView.setBackgroundColor(AppTheme.getThemeColors().background)
        isRefreshEnabled = false
        isLoadMoreEnabled = true
        recyclerView.hideView()
        if (isAdded) {
            actionButton = (activity as? GoodsListSelectActivity)!!.actionButton
            slideUpView = (activity as? GoodsListSelectActivity)!!.slideUpView
        }
        // The status view and the footer are both lifted by the same 142dp, so they stay aligned.
        statusView.translationY = -DimensionUtils.dp(activity, 142f).toFloat()
        footerView.translationY = -DimensionUtils.dp(activity, 142f).toFloat()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feedId = requireArguments().getString("feedId")
        type = requireArguments().getString("type")
        // The host must be GoodsListSelectActivity. Otherwise the cast yields null and !! throws.
        selectedThings = (activity as? GoodsListSelectActivity)!!.selectedThings
        thingsMap = (activity as? GoodsListSelectActivity)!!.thingsMap
    }

    override fun onDataLoaded(isRefresh: Boolean, data: List<Entity>?): Boolean {
        val refresh = super.onDataLoaded(isRefresh, data)
        // The empty message appears only when a refresh returns nothing. An empty load-more page
        // leaves the list as it was.
        if (isRefresh && ListUtils.isEmpty(data)) {
            showMessage(getString(R.string.feed_goods_list_empty), 0)
        }
        adapter.notifyDataSetChanged()
        // Every loaded entity is cast to FunThings, and the loop stops at the first id matching
        // selectedId. It does nothing when selectedId is empty.
        for (i in data!!.indices) {
            if (TextUtils.isEmpty(selectedId)) break
            val fun_things = data[i] as FunThings
            if (TextUtils.equals(selectedId, fun_things.id)) {
                selectedThings!![fun_things.id!!] = fun_things
                recyclerView.adapter?.notifyItemChanged(i)
                break
            }
        }
        return refresh
    }

    /**
     * Refresh sends the current entity's id and load-more sends the last one. The other argument
     * is always null.
     */
    override fun requestData(isRefresh: Boolean, page: Int): u58f_2<List<Entity>> {
        val userId = ApiManager.getInstance().getLoginInfo().uid
        return ApiManager.getInstance().getGoodsList(userId, feedId, page,
                if (isRefresh) currentEntity()?.entityId else null,
                if (!isRefresh) lastEntity()?.entityId else null)
                .ޚ(ApiUrls.checkResultToData())
    }

    override fun onDataError(isRefresh: Boolean, error: Throwable) {
        showMessage(error.cause?.message, 0)
        // A failed load re-enables the action button.
        actionButton!!.isEnabled = true
    }
}
