/*
 * Shows a topic's user ratings as a list whose first row is a Compose-rendered selector header and
 * whose other rows render each NodeRating through Compose. During onActivityCreated it registers
 * both item types and sets up the divider and spacing decorations. It also starts three
 * coroutines. Two pass the topic and loaded chart periods from a parent-scoped view model into a
 * fragment-scoped detail view model. The third copies the detail view model's filter choices into
 * nodeRatingViewModel.ratingData. Rating results are ignored until that filter flow first emits,
 * and after each load the detail view model is told whether any NodeRating is in the list.
 */
package com.braritro.market.view.node.topic.rating

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemNodeRatingBinding
import com.braritro.market.databinding.ItemNodeRatingSelectorBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.parentViewModelOwner
import com.braritro.market.model.Entity
import com.braritro.market.model.HolderItem
import com.braritro.market.model.NodeRating
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.view.cardlist.divider.CardDividerConfig
import com.braritro.market.view.cardlist.divider.DividerDefaults
import com.braritro.market.view.goodsRanking.ThemedSurface
import com.braritro.market.view.node.rating.NodeRatingCommentType
import com.braritro.market.view.node.rating.NodeRatingData
import com.braritro.market.view.node.rating.NodeRatingListFragment
import com.braritro.market.view.node.rating.NodeRatingSelectorViewHolder
import com.braritro.market.view.node.rating.NodeRatingViewHolder
import com.braritro.market.view.product.rating.NodeRatingNewUI
import decoration.DividerProvider
import decoration.SpanSizeProvider
import itemtype.ItemTypeRegistry
import itemtype.RatingDividerProvider
import loadstate.ChartPeriodsWrapper
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel

class TopicUserRatingFragment : NodeRatingListFragment() {

    /**
     * Scoped to parentViewModelOwner, so this instance is shared through that owner's store, while
     * detailViewModel below belongs to this fragment alone.
     */
    private val ratingViewModel by viewModels<TopicRatingViewModel>({
        parentViewModelOwner
    })
    private val detailViewModel by viewModels<TopicRatingDetailViewModel>()

    /**
     * Set to true by the first emission of ratingTypeFlow and never reset here; until then
     * onRatingDataLoaded drops incoming results.
     */
    private var isLoaded = false

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        contentView.setBackgroundColor(ThemeManager.getInstance().backgroundColor)

        adapter.addItemType(
            ItemTypeRegistry.item(R.layout.item_node_rating_selector)
                .filter { it.isSelectorItem() }
                .onCreate({ view ->
                    NodeRatingSelectorViewHolder(view, nodeRatingViewModel)
                })
                .onBind { holder, item ->
                    val binding = (holder as NodeRatingSelectorViewHolder).binding as ItemNodeRatingSelectorBinding
                    val container = binding.itemView
                    // The first bind replaces the inflated children with a ComposeView, and a
                    // recycled holder finds it and skips this block. The selector content reads
                    // detailViewModel directly, so it needs no per-item setContent.
                    if (container.getChildAt(0) !is ComposeView) {
                        container.removeAllViews()
                        container.setPadding(0, 0, 0, 0)
                        val composeView = ComposeView(holder.itemView.context)
                        composeView.setContent {
                            SelectorContent()
                        }
                        container.addView(composeView)
                    }
                }.build()
        )

        adapter.addItemType(
            ItemTypeRegistry.item(R.layout.item_node_rating)
                .filter { it.isNodeRating() }
                .onCreate({ view ->
                    NodeRatingViewHolder(view, ratingListener(), null)
                })
                .onBind { holder, item ->
                    val binding = (holder as NodeRatingViewHolder).binding as ItemNodeRatingBinding
                    val container = binding.itemView
                    // The ComposeView is created once per holder as for the selector, but
                    // setContent below runs on every bind so a recycled holder shows the newly
                    // bound item.
                    if (container.getChildAt(0) !is ComposeView) {
                        container.removeAllViews()
                        container.setPadding(0, 0, 0, 0)
                        val composeView = ComposeView(holder.itemView.context)
                        container.addView(composeView)
                    }
                    val composeView = container.getChildAt(0) as ComposeView
                    composeView.setContent {
                        RatingContent(item)
                    }
                }.build()
        )

        // These collectors run in the view's lifecycle scope and stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the first non-null topic is forwarded, because cancel() ends this coroutine
            // after updateTopic; a missing is_owner argument counts as false.
            ratingViewModel.topicFlow.filterNotNull()
                .collectLatest { topic ->
                    detailViewModel.updateTopic(topic, arguments?.getBoolean("is_owner") ?: false)
                    cancel()
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Only Loaded states reach the detail view model; every other periodsStateFlow state
            // is skipped.
            ratingViewModel.periodsStateFlow.filterIsInstance<ChartPeriodsWrapper.Loaded<RatingChartPeriods>>()
                .collectLatest {
                    detailViewModel.setPeriods(it.value)
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view lifecycle is at least RESUMED and restarts when
            // it returns there.
            detailViewModel.ratingTypeFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).collectLatest {
                isLoaded = true
                nodeRatingViewModel.ratingData =
                    nodeRatingViewModel.ratingData.copy(
                        commentType = when (it.commentType) {
                            0 -> "0"
                            1 -> "1"
                            else -> NodeRatingCommentType.defaultValue
                        },
                        star = if (it.star == 0) null else "${it.star}",
                        owner = if (detailViewModel.ownerRating) 1 else 0,
                        ratingType = if (it.onlyDetailRating) 1 else -1
                    )
            }
        }

        dividerDecoration.setDividerProvider(object : DividerProvider {
            override fun provide(rawPosition: Int, current: Any?, next: Any?): DividerDefaults {
                // No divider is drawn between any pair of items.
                return DividerDefaults.none()
            }
        })

        dividerDecoration.setSpanSizeProvider(object : SpanSizeProvider {
            private val spanSize = CardDividerConfig.of(dp(12), dp(12))

            override fun provide(
                position: Int,
                current: Any,
                default: CardDividerConfig
            ): CardDividerConfig {
                // Position 0, the selector header, gets no card spacing, and every other row
                // shares one 12dp by 12dp config created with the provider.
                return if (position == 0) {
                    CardDividerConfig.none()
                } else {
                    spanSize
                }
            }
        })

        spacingDecoration.setRatingDividerProvider(object : RatingDividerProvider {
            override fun provide(
                position: Int,
                previous: Any?,
                current: Any,
                next: Any?
            ): Int? {
                // Only the last item (no next) gets 5, and all others get null.
                return if (next == null) 5 else null
            }
        })

        // Keeps a single selector row at index 0 by skipping the insert when the list already
        // starts with one.
        if ((items.firstOrNull() as? HolderItem)?.entityType == "selector") return
        items.add(0, HolderItem.newBuilder().entityType("selector").build())
    }

    /**
     * Left empty, so this hook loads nothing.
     */
    override fun initData() {
        // no-op
    }

    /**
     * Until isLoaded is set, the data is dropped. After that, the base class handles it, and then
     * the page data reports whether any NodeRating exists, with an empty hint string. The empty
     * hint is shown when none does.
     */
    override fun onRatingDataLoaded(data: NodeRatingData) {
        if (!isLoaded) return
        super.onRatingDataLoaded(data)
        val hasRating = items.any { it is NodeRating }
        detailViewModel.setPageData(TopicRatingDetailViewModel.PageData(hasRating, ""))
        if (!hasRating) showEmptyHint()
    }

    /**
     * After the base merge and refreshRatingState, the page data carries an empty hint when
     * ratings exist and a fixed message otherwise. The base result is returned unchanged.
     */
    override fun onDataLoaded(isRefresh: Boolean, data: List<Entity>?): Boolean {
        val result = super.onDataLoaded(isRefresh, data)
        refreshRatingState()
        val hasNodeRating = items.any { it is NodeRating }
        detailViewModel.setPageData(
            TopicRatingDetailViewModel.PageData(
                hasNodeRating,
                if (hasNodeRating) "" else "还没有评分哦"
            )
        )
        return result
    }

    @Composable
    private fun RatingContent(item: Any?) {
        ThemedSurface {
            RatingItemContent(item)
        }
    }

    @Composable
    private fun RatingItemContent(item: Any?) {
        // The cast holds because this item type's filter admits only NodeRating items.
        NodeRatingNewUI(item as NodeRating)
    }

    @Composable
    private fun SelectorContent() {
        ThemedSurface {
            DetailContent()
        }
    }

    @Composable
    private fun DetailContent() {
        TopicRatingItem(detailViewModel)
    }

    private fun Any?.isNodeRating() = this is NodeRating

    /**
     * Matches the marker row inserted at the end of onActivityCreated: a HolderItem whose
     * entityType is "selector".
     */
    private fun Any?.isSelectorItem() = this is HolderItem && this.entityType == "selector"

    companion object

}
