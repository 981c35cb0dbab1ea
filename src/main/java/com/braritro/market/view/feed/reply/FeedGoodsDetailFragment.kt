package com.braritro.market.view.feed.reply

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.viewModelScope
import com.braritro.market.R
import com.braritro.market.model.Feed
import com.braritro.market.util.getActionBarHeight
import com.braritro.market.util.getStatusBarHeight
import com.braritro.market.view.feed.FeedDetailActivityV8
import com.braritro.market.widget.ScrollThresholdListener
import com.braritro.market.widget.TopBarController
import entity.EntityItemFactory
import entity.addEntityItem
import extensions.FeedUtils
import extensions.dpToPx
import extensions.getMarginParams
import goods.GoodsHeaderView
import goods.GoodsViewHolder
import holder.FeedItemHolder
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import toolbar.ToolbarHost

@StabilityInferred(parameters = 0)
class FeedGoodsDetailFragment : FeedDetailFragmentV8() {

    companion object {
        fun newInstance(feed: Feed, flag: Int): FeedGoodsDetailFragment {
            return FeedGoodsDetailFragment().apply {
                arguments = newArguments(feed, flag)
            }
        }
    }

    private fun initToolbarLayout() {
        val hostActivity = activity as? ToolbarHost ?: return
        val feed = goodsViewModel.feed
        // No goods: opaque toolbar, and the list is pushed below the status and action bars so
        // nothing sits under them.
        if (FeedUtils.getGoods(feed).isEmpty()) {
            hostActivity.setToolbarAlpha(1f)
            swipeRefreshLayout.getMarginParams()?.let {
                it.topMargin = getStatusBarHeight(activity) + getActionBarHeight(activity)
            }
            swipeRefreshLayout.requestLayout()
        } else {
            // With goods the list runs under a transparent toolbar that fades in over 80dp of
            // scroll.
            hostActivity.setToolbarAlpha(0f)
            swipeRefreshLayout.getMarginParams()?.let {
                it.topMargin = 0
            }
            swipeRefreshLayout.requestLayout()
            recyclerView.addOnScrollListener(ScrollThresholdListener(dpToPx(80)) { offsetFraction ->
                hostActivity.setToolbarAlpha(offsetFraction)
                // Title appears only once the toolbar is fully opaque.
                hostActivity.sentToolbarTitle(if (offsetFraction >= 1f) feed.feedTypeName else "")
            })
        }
    }

    private fun setupGoodsView() {
        val hostActivity = activity as? FeedDetailActivityV8 ?: return
        val view = hostActivity.getGoodsContainer()
        val goodsView = GoodsHeaderView(goodsViewModel).also {
            it.inflate(LayoutInflater.from(activity), view)
            it.bind(feed)

        }
        view.addView(
            /* view = */ goodsView.view,
            /* params = */
            Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        // Stays hidden until the scroll threshold is crossed.
        goodsView.view.visibility = View.GONE
        val topBarController = TopBarController(goodsView.view)
        val flow = goodsViewModel.goodsStates
            .map {
                it.count
            }
            .filter {
                it > 0
            }
            .take(1)
        flow.onEach {
            // Switch point sits where the header passes under status bar plus action bar, e.g. 600
            // - 60 - 150 = 390.
            val offset = it - getStatusBarHeight(activity) - getActionBarHeight(activity)
            var canSwitch = true
            // Hysteresis: show at full threshold, hide only below 0.95, and canSwitch makes each
            // crossing toggle once, so small scrolls near the threshold do not flicker the bar.
            recyclerView.addOnScrollListener(ScrollThresholdListener(offset) { offsetFraction ->
                if (offsetFraction >= 1.0f && canSwitch) {
                    topBarController.setVisible(true)
                    canSwitch = false
                } else if (offsetFraction < 0.95f && !canSwitch) {
                    topBarController.setVisible(false)
                    canSwitch = true
                }
            })
        }.launchIn(viewModel.viewModelScope)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        adapter.addEntityItem(
            item = EntityItemFactory.create(R.layout.feed_goods_detail_header)
                .holder {
                    GoodsViewHolder(it, getDetailAdapter(), null, 0, goodsViewModel)
                }
                .entityType("ENTITY_TYPE_DETAIL_TOP")
                .emptyLayout(R.layout.layout_default_empty)
                .build()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!FeedUtils.hasGoods(feed)) {
            initToolbarLayout()
            setupGoodsView()
        }
    }

    override fun trackExposure(source: String, index: Int) {
        // Position 0 is the header added in onActivityCreated; if it is not bound, nothing is
        // tracked.
        val holder = recyclerView.findViewHolderForAdapterPosition(0) as FeedItemHolder?
        holder?.trackExposure(source, index)
    }

}
