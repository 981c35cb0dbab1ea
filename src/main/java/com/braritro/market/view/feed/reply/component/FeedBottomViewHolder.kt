/*
 * Binds the bottom area of a feed detail page from the view model's feed, not from the bound data.
 * That area holds a reply action bar, an optional import-hint view and a Compose card for the
 * feed's target. Companion helpers build both child views lazily: each inflates its view against
 * the binding's container and sets its fixed margins once. bindTo then applies the per-feed state,
 * visibility and bottom spacing on every bind.
 */
package com.braritro.market.view.feed.reply.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingComponent
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.FeedDetailBottomBinding
import com.braritro.market.ksdoc.KsDocHintView
import com.braritro.market.ksdoc.KsDocMessage
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedTarget
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel
import com.braritro.market.view.feed.reply.FeedReplyActionView
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.viewholder.BindingViewHolder

class FeedBottomViewHolder(
    itemView: View,
    component: DataBindingComponent,
    private val viewModel: FeedDetailV13ViewModel,
) : BindingViewHolder(itemView, component, null) {

    /**
     * Typed binding of this item's layout; the companion helpers read its container and spacer
     * when they build the child views.
     */
    private val binding = binding<FeedDetailBottomBinding>()

    /**
     * Created on first access, which happens only inside the isKsDoc branch of bindTo, so a holder
     * that never binds a flagged feed never inflates the hint view.
     */
    private val ksDocView by lazy { createKsDocView(component, this) }

    /**
     * Read at the top of every bindTo, so it is built on the first bind whatever the feed type.
     */
    private val replyActionView by lazy { createReplyActionView(this) }

    /**
     * The data argument is ignored; every value comes from viewModel.feed.
     */
    override fun bindTo(data: Any?) {
        val feed = viewModel.feed
        replyActionView.feed = feed
        if (feed.isKsDoc) {
            ksDocView.message = KsDocMessage("此图文通过金山文档导入")
            // The bottom margin is set here on each bind, while the creation helper sets only the
            // top, left and right margins.
            ksDocView.view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = DimensionUtils.dpToPx(12)
            }
            StatisticHelper.getInstance()
                .logExposure(ksDocView.view, feed)
        }
        // True only when all three conditions hold, and a null extraTitle counts as empty through
        // orEmpty. For example, extraType "apk", isHtmlArticle 0 and extraTitle "v1" give true,
        // which hides the reply actions and skips the Compose card; isHtmlArticle 1 gives false.
        val isExpireApk = feed.extraType == "apk" &&
                feed.isHtmlArticle == 0 &&
                feed.extraTitle.orEmpty().isNotEmpty()
        replyActionView.setVisibleActions(!isExpireApk)
        // The target card is composed only in day mode and for feeds that are not expired apks;
        // otherwise setContent is not called during this bind.
        if (!ThemeManager.getInstance().isNightMode && !isExpireApk) {
            binding.composeView.setContent {
                BottomContent(feed, this@FeedBottomViewHolder)
            }
        }
        replyActionView.view.apply {
            // Forces top padding to 0 and bottom padding to 12 dp, and keeps the existing
            // horizontal padding.
            val padding = DimensionUtils.dpToPx(12)
            setPadding(paddingLeft, 0, paddingRight, padding)
        }
    }

    companion object {

        @Composable
        private fun BottomContent(feed: Feed, holder: FeedBottomViewHolder) {
            // Emits nothing when the feed has no targetRow.
            feed.targetRow?.let { targetFeed ->
                ThemeLocals.Themed(debug = false) {
                    TargetContent(targetFeed, holder)
                }
            }
        }

        @Composable
        private fun TargetContent(target: FeedTarget, holder: FeedBottomViewHolder) {
            FeedTargetCard(Modifier, target, holder.viewModel)
        }

        private fun createKsDocView(
            component: DataBindingComponent,
            holder: FeedBottomViewHolder
        ): KsDocHintView {
            // Inflated with the container as parent, then passed to ViewUtils.attachTo together
            // with the spacer.
            return KsDocHintView(component).also { docHintView ->
                docHintView.inflate(LayoutInflater.from(holder.context), holder.binding.container)
                ViewUtils.attachTo(holder.binding.spacer, docHintView.view)
                docHintView.view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = DimensionUtils.dpToPx(8)
                    leftMargin = DimensionUtils.dpToPx(16)
                    rightMargin = DimensionUtils.dpToPx(12)
                }
            }
        }

        /**
         * Unlike the hint view, the inflated result is explicitly added to the container as a
         * child.
         */
        private fun createReplyActionView(holder: FeedBottomViewHolder): FeedReplyActionView {
            val replyAction = FeedReplyActionView()
            val children = replyAction
                .inflate(LayoutInflater.from(holder.context), holder.binding.container)
            holder.binding.container.addView(children)
            // The margins below are applied only if the inflated view already has
            // MarginLayoutParams; otherwise the safe cast yields null and the block is skipped.
            // Horizontal margins are 16 dp, and top and bottom are 0.
            val margin = 16
            (replyAction.view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = DimensionUtils.dpToPx(0)
                leftMargin = DimensionUtils.dpToPx(margin)
                rightMargin = DimensionUtils.dpToPx(margin)
                bottomMargin = 0
            }
            // Default actions: share is hidden, and favorite, more and counts are shown; bindTo
            // may later hide the actions for expired apk feeds.
            replyAction.setShowShare(false)
            replyAction.setVisibleActions(true)
            replyAction.setShowFavorite(true)
            replyAction.setShowMore(true)
            replyAction.setShowCount(true)
            return replyAction
        }
    }


}
