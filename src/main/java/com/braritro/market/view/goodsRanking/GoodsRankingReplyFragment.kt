/*
 * Shows the replies for a goods ranking detail on top of the generic feed reply list. onCreate
 * takes the feed from a view model shared with the host activity and hands it to the presenter
 * before any loading starts. onActivityCreated then fits the list below the status and action bars
 * and loads data on a fresh start only. When a load leaves no reply entry, an empty view invites
 * the user to comment.
 */
package com.braritro.market.view.goodsRanking

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.util.UiUtils
import com.blankj.utilcode.util.BarUtils
import android.view.ViewGroup
import com.braritro.market.view.feed.reply.FeedReplyListFragmentV8
import com.braritro.market.ThemeManager
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel

class GoodsRankingReplyFragment : FeedReplyListFragmentV8() {

    companion object

    // Shared with the hosting activity
    private val viewModel: RankingDetailViewModel by viewModels({ requireActivity() })

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.setBackgroundColor(ThemeManager.getInstance().contentBackgroundColor)
        (swipeRefreshLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Pushes the refresh layout down by the status bar height plus the action bar height.
            it.topMargin = BarUtils.getStatusBarHeight() + UiUtils.getActionBarSize(activity)
        }
        recyclerView.setPadding(0, 0, 0, DimensionUtils.dp2px(activity, 42f))
        // A restored instance skips the reload and the scroll.
        if (savedInstanceState == null) {
            refreshData()
            // The scroll happens only when bit 0 of flags is set.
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
        // If the view model has no feed, the presenter's feed is left unset.
        viewModel.feed?.let(presenter::setFeed)
    }

}
