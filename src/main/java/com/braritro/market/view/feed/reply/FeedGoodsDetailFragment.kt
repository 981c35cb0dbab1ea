/*
 * Specializes the feed detail page for feeds that carry goods. The base list's Feed entry is
 * replaced by a synthetic top item, which gets its own row factory. Once that row is laid out, it
 * publishes its height into viewModel.goodsStates. When the feed is present and has goods, the
 * toolbar is configured and a hidden goods header is added to the host activity's container. The
 * first positive row height then sets the scroll distance at which that header appears.
 */
package com.braritro.market.view.feed.reply

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.braritro.market.R
import com.braritro.market.media3.LivePhotoControlViewModel
import com.braritro.market.model.Feed
import com.braritro.market.model.HolderItem
import com.braritro.market.util.UiUtils
import com.braritro.market.view.feed.FeedDetailActivityV8
import com.braritro.market.viewholder.FeedItemHolder
import com.braritro.market.widget.ScrollProgressListener
import com.braritro.market.widget.TopBarController
import adapter.EntityItemFactory
import com.braritro.market.util.FeedUtils
import com.braritro.market.extend.dpToPx
import extension.getMarginParams
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import toolbar.ToolbarHost

@StabilityInferred(parameters = 0)
class FeedGoodsDetailFragment : FeedDetailFragmentV8() {

    companion object {
        private const val DETAIL_TOP = "ENTITY_TYPE_DETAIL_TOP"

        fun newInstance(feed: Feed, flag: Int): FeedGoodsDetailFragment {
            return FeedGoodsDetailFragment().apply {
                arguments = newArguments(feed, flag)
            }
        }
    }

    /**
     * With no goods, the toolbar is opaque and the refresh layout is pushed below the status bar
     * plus action bar. With goods, content starts at the top of the screen and the toolbar
     * background follows scroll progress over 80dp.
     */
    private fun initToolbarLayout() {
        // Leaves the layout untouched if the host activity does not implement ToolbarHost.
        val hostActivity = activity as? ToolbarHost ?: return
        val feed = viewModel.feed
        if (FeedUtils.getGoods(feed).isEmpty()) {
            hostActivity.setBackgroundAlpha(1f)
            getMarginParams(swipeRefreshLayout)?.let {
                it.topMargin = UiUtils.getStatusBarHeight(activity) + UiUtils.getActionBarSize(activity)
            }
            swipeRefreshLayout.requestLayout()
        } else {
            hostActivity.setBackgroundAlpha(0f)
            getMarginParams(swipeRefreshLayout)?.let {
                it.topMargin = 0
            }
            swipeRefreshLayout.requestLayout()
            recyclerView.addOnScrollListener(ScrollProgressListener(dpToPx(80)) { offsetFraction ->
                hostActivity.setBackgroundAlpha(offsetFraction)
                // The title shows only at full progress and is cleared below it.
                hostActivity.setToolbarTitle(if (offsetFraction >= 1f) feed.feedTypeName else "")
            })
        }
    }

    /**
     * The header is inflated into the activity's goods container and starts as GONE; visibility is
     * then driven by scrolling.
     */
    private fun setupGoodsView() {
        val hostActivity = activity as? FeedDetailActivityV8 ?: return
        val view = hostActivity.getGoodsContainer()
        val goodsView = GoodsHeaderView(viewModel).also {
            it.createView(LayoutInflater.from(activity), view)
            it.bind(feed)

        }
        view.addView(
            /* view = */ goodsView.view,
            /* params = */
            Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        goodsView.view.visibility = View.GONE
        val topBarController = TopBarController(goodsView.view)
        // take(1) keeps only the first positive height, so a single scroll listener is added even
        // if the state is set again.
        val flow = viewModel.goodsStates
            .map {
                it.count
            }
            .filter {
                it > 0
            }
            .take(1)
        flow.onEach {
            // The scroll distance is the top row's height minus the bars. For example, a 600px row
            // with a 60px status bar and a 140px action bar gives 400px.
            val offset = it - UiUtils.getStatusBarHeight(activity) - UiUtils.getActionBarSize(activity)
            // canSwitch gives hysteresis: the header is shown at 1.0 and hidden only below 0.95,
            // so jitter near the threshold does not toggle it repeatedly.
            var canSwitch = true
            recyclerView.addOnScrollListener(ScrollProgressListener(offset) { offsetFraction ->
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
        val livePhotos = ViewModelProvider(requireActivity())[LivePhotoControlViewModel::class.java]
        // The factory matches only HolderItems whose entityType is DETAIL_TOP, the item
        // buildModels inserts.
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_feed_goods_detail)
                .filter { it is HolderItem && it.entityType == DETAIL_TOP }
                .holder {
                    // doOnLayout publishes the row's measured height once, after its next layout;
                    // setupGoodsView's flow waits for that value.
                    FeedGoodsDetailViewHolder(it, component, null, 0, viewModel, livePhotos).also { holder ->
                        holder.itemView.doOnLayout { row -> viewModel.goodsStates.value = FeedDetailV13ViewModel.GoodsState(row.height) }
                    }
                }
                .build(), 0
        )
        // The feed is set from the arguments by now (this page is made for a goods feed handed in).
        if (viewModel.feedFlow().value != null && FeedUtils.hasGoods(feed)) {
            initToolbarLayout()
            setupGoodsView()
        }
    }

    /** The goods feed's row (FeedGoodsDetailViewHolder) in place of the feed's row. */
    override fun buildModels() {
        super.buildModels()
        dataList.removeAll { it is Feed }
        // The top item is added at index 0 only when absent, so rebuilding the list never
        // duplicates it.
        if (dataList.none { it.entityType == DETAIL_TOP }) dataList.add(0, HolderItem.newBuilder().entityType(DETAIL_TOP).build())
    }

    override fun trackExposure(source: String, index: Int) {
        // Exposure is tracked only when the row at adapter position 0 is a FeedItemHolder;
        // otherwise nothing is reported.
        val holder = recyclerView.findViewHolderForAdapterPosition(0) as? FeedItemHolder
        holder?.trackExposure(source, index)
    }

}
