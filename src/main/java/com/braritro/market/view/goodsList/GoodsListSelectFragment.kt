/*
 * A list screen that pages through the logged-in user's goods for one feed and lets rows be
 * picked, keeping picks in two maps owned by the hosting GoodsListSelectActivity. onCreate reads
 * the arguments and takes both maps from the activity, and onActivityCreated fetches the
 * activity's done button and bottom sheet and registers a row factory whose holders share those
 * maps and that button. onCreateRequest builds each page request, and onRequestResponse redraws
 * the list and marks a preselected item. The host must be a GoodsListSelectActivity, since every
 * cast to it is forced with !!.
 */
package com.braritro.market.view.goodsList

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.core.os.bundleOf
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.model.FunThings
import com.braritro.market.util.RxUtils
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.widget.view.SlideUpView
import rx.Observable
import com.braritro.market.manager.ApiManager
import com.braritro.market.ThemeManager
import adapter.EntityItemFactory

class GoodsListSelectFragment : EntityListFragment() {
    companion object {
        @JvmStatic
        fun newInstance(feedId: String, type: String) = GoodsListSelectFragment().apply {
            arguments = bundleOf("feedId" to feedId, "type" to type)
        }
    }

    private var feedId: String? = null
    private var selectedThings: LinkedHashMap<String, FunThings>? = null
    private var thingsMap: LinkedHashMap<String, FunThings>? = null
    private var type: String? = null
    private var actionButton: TextView? = null
    private var selectedId: String? = null
    private var slideUpView: SlideUpView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setEmptyData(getString(R.string.feed_goods_list_empty), 0)
        if (isAdded) {
            // The `as?` followed by `!!` throws if the host is any other activity, so this
            // fragment only works inside GoodsListSelectActivity.
            actionButton = (activity as? GoodsListSelectActivity)!!.getActionDone()
            slideUpView = (activity as? GoodsListSelectActivity)!!.getBottomSheet()
        }
        // Only FunThings entities get this layout, and each holder receives the same map and
        // button references, so a pick made in one row is visible to all rows and to the activity.
        entityAdapter.register(EntityItemFactory.newBuilder(R.layout.item_add_to_goods_list)
                .filter { it is FunThings }
                .holder { view ->
                    ItemSelectGoodsListViewHolder(actionButton, selectedThings!!, thingsMap, view, component, null)
                }.build(), 0)
        // Leaves 48dp of space below the last row; the dp value is converted to pixels for the
        // current screen density.
        recyclerView.setPadding(0, 0, 0, DimensionUtils.dp(activity, 48f))
        recyclerView.setBackgroundColor(ThemeManager.getInstance().backgroundColor)
        // Pull-to-refresh is turned off, so after the first load new data only arrives through
        // load-more pages.
        setRefreshEnable(false)
        setLoadMoreEnable(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feedId = requireArguments().getString("feedId")
        type = requireArguments().getString("type")
        // These are the activity's own map instances, not copies, so holder edits land directly in
        // the activity's state.
        selectedThings = (activity as? GoodsListSelectActivity)!!.getAddMap()
        thingsMap = (activity as? GoodsListSelectActivity)!!.getCancelMap()
    }

    override fun onRequestResponse(isRefresh: Boolean, data: List<Entity>?): Boolean {
        val refresh = super.onRequestResponse(isRefresh, data)
        if (isRefresh && data.isNullOrEmpty()) {
            setEmptyData(getString(R.string.feed_goods_list_empty), 0)
        }
        entityAdapter.notifyDataSetChanged()
        // The loop stops at once while selectedId is empty; otherwise it stops at the first item
        // whose id matches, records it as selected and redraws just that position. Each item is
        // cast to FunThings, so the page must contain only FunThings.
        if (data != null) for (i in data.indices) {
            if (TextUtils.isEmpty(selectedId)) break
            val funThings = data[i] as FunThings
            if (TextUtils.equals(selectedId, funThings.id)) {
                selectedThings!![funThings.id!!] = funThings
                recyclerView.adapter?.notifyItemChanged(i)
                break
            }
        }
        return refresh
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        val userId = ApiManager.getInstance().getLoginSession().uid
        // Refresh passes the first loaded entity's id in the first cursor slot and leaves the
        // second null; load-more does the reverse with the last entity's id. With nothing loaded
        // yet, both cursors are null.
        return ApiManager.getInstance().getGoodsList(userId, feedId, page,
                if (isRefresh) findFirstEntity()?.entityId else null,
                if (!isRefresh) findLastEntity()?.entityId else null)
                .map(RxUtils.checkResultToData())
    }

    override fun onRequestFailure(isRefresh: Boolean, error: Throwable) {
        // Shows the message of the underlying cause when there is one, otherwise the error's own
        // message. It also enables the done button again so the user is not left unable to act.
        setEmptyData(error.cause?.message ?: error.message, 0)
        actionButton!!.isEnabled = true
    }
}
