package com.braritro.market.view.goodsRanking

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.util.DimensionUtils
import com.braritro.market.util.UiUtils
import com.braritro.market.view.feed.reply.FeedReplyListFragmentV8
import theme.ThemeManager
import ui.LayoutUtils
import viewmodel.GoodsRankingViewModel

class GoodsRankingReplyFragment : FeedReplyListFragmentV8() {

    companion object

    // Shared with the hosting activity
    private val viewModel: GoodsRankingViewModel by viewModels({ requireActivity() })

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.setBackgroundColor(ThemeManager.current().contentBackgroundColor())
        LayoutUtils.getMarginLayoutParams(swipeRefreshLayout)?.let {
            // Offsets the list by the status bar height plus the action bar height.
            it.topMargin = UiUtils.getStatusBarHeight(activity) + UiUtils.getActionBarSize(activity)
        }
        recyclerView.setPadding(0, 0, 0, DimensionUtils.dp2px(activity, 42f))
        // Only a fresh start loads data. After a state restore, the refresh and the scroll to top
        // are skipped.
        if (savedInstanceState == null) {
            refreshData()
            if ((flags and 1) > 0) {
                scrollToTop()
            }
        }
    }

    override fun onBindHeader() {

    }

    override fun handleLoadResult(isRefresh: Boolean, data: List<Entity>?): Boolean {
        val result = super.handleLoadResult(isRefresh, data)
        // Without any reply entries, offer a prompt to leave a comment
        if (!result && findFirstEntityIndex("feed_reply") < 0) {
            showEmptyActionView(getString(R.string.str_left_a_comment), this::handleReplyAction)
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onActivityCreated, so the presenter already holds the activity's feed when
        // refreshData runs. A null feed leaves the presenter unchanged.
        viewModel.getFeed()?.let(presenter::setFeed)
    }

}
