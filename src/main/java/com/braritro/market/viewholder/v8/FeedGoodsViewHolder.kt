/*
 * Binds a goods feed item into a card layout and handles its clicks. The constructor wires the
 * listeners and builds the top, hot-reply and bottom parts, while the card and goods-content parts
 * are built lazily on first use. bindFeed stores the feed and passes it to every part and to the
 * binding. It then sets the title, background, rating and message by hand and reports an exposure.
 */
package com.braritro.market.viewholder.v8

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemFeedGoodsBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.feedSpacing
import com.braritro.market.extend.hideIfEmpty
import com.braritro.market.extend.setTextOrHide
import com.braritro.market.extend.showFeedMenu
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedGoodsAction
import com.braritro.market.util.ViewUtils
import com.braritro.market.util.findFragment
import com.braritro.market.util.uri.FeedUriFactory
import com.braritro.market.view.cardlist.AnnotatedTextFactory
import com.braritro.market.view.cardlist.component.CommentViewHolder
import com.braritro.market.view.feedv8.RatingHelper
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.GoodsCardBinder
import com.braritro.market.viewholder.toGoodsCard
import holder.BindableHolder
import viewpart.FeedItem

class FeedGoodsViewHolder(itemView: View, component: DataBindingComponent) :
    GenericBindHolder<ItemFeedGoodsBinding, Feed>(
        itemView, component, null
    ), BindableHolder, CommentViewHolder {
    /**
     * Set by bindFeed. onClick and the long-click handler read it, so touching the card before the
     * first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var feed: Feed
    private val topSpacePart: TopSpacePart
    private val hotReplyPart: FeedItem
    /**
     * Built on first access, which is the cardPart.bind call in bindFeed. Creating it also adds
     * its view into cardContainer.
     */
    private val cardPart: FeedCardPart by lazy { createCardPart(component, this) }
    val contentPart: GoodsCardBinder by lazy { createContentPart(component, this) }

    private val bottomSpacePart: BottomSpacePart
    /**
     * Clicks on cardView open the URI built from the stored feed and stop there. Every other id
     * goes to the base handler.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.cardView) {
            ActionManagerCompat.openUri(
                context,
                FeedUriFactory.create(feed)
            )
            return
        }
        super.onClick(view)
    }

    override val feedCommentView: View get() = binding.replyBinding.root

    override fun recycle() {
        topSpacePart.recycle()
        hotReplyPart.recycle()
        bottomSpacePart.recycle()
    }

    override fun bindFeed(feed: Feed) {
        binding.apply {
            this@FeedGoodsViewHolder.feed = feed
            this.feed = feed
            this@FeedGoodsViewHolder.topSpacePart.setData(feedSpacing(feed))
            this@FeedGoodsViewHolder.hotReplyPart.setData(feed)
            this@FeedGoodsViewHolder.cardPart.bind(feed)
            this@FeedGoodsViewHolder.bottomSpacePart.setData(feed)
            this@FeedGoodsViewHolder.contentPart.item = feed.toGoodsCard()
            // Runs pending binding updates now, so the direct view assignments below are applied
            // after them rather than before a deferred rebind.
            executePendingBindings()
            // A null goodsAction falls back to FeedGoodsAction.EMPTY, so the title, color and
            // rating lines still run.
            val goodsAction = feed.goodsAction ?: FeedGoodsAction.EMPTY
            titleView.text = if (goodsAction.wishBuyStatus == 1) "买过" else "想买"
            // The ARGB literals exceed Int.MAX_VALUE, so Kotlin types them as Long. toInt() keeps
            // the low 32 bits, giving the negative Int the color setter takes.
            contentLayout.setBackgroundColor(if (goodsAction.wishBuyStatus == 1) 0xFF2196F3.toInt() else 0xFFF44336.toInt())
            ratingBar.rating = goodsAction.star.toFloat()
            // applyRating gets the value read back from the bar and truncated to Int, not
            // goodsAction.star itself.
            RatingHelper.applyRating(ratingBar, ratingBar.rating.toInt())
            RatingHelper.resetRating(ratingBar)

            // Annotated text is used only when a fragment, its factory and a TextResult are all
            // present. Any null or other result type falls to the plain message branch.
            val feedListFragment = findFragment(component)
            val factory = feedListFragment?.annotatedTextFactory
            val result = factory?.create(feed)
            val annotated = result as? AnnotatedTextFactory.TextResult
            if (annotated != null) {
                textView.text = annotated.text
                textView.hideIfEmpty()
            } else {
                // The fallback passes feed.message with maxLine 90, plus the error-comment string
                // tinted with the theme text color from 0 to its length.
                textView.setTextOrHide(
                    maxLine = 90, text = feed.message,
                    originText = SpannableStringBuilder(context.getString(R.string.text_error_button_comment)).apply {
                        setSpan(
                            ForegroundColorSpan(ThemeManager.getInstance().textColor),
                            0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    },
                )
            }

            // Reports an exposure for the root view on every bind, tagged with the feed's type
            // name and its API extras.
            StatisticHelper.getInstance().trackExposure(root, feed.feedTypeName, feed.extraFromApi)
        }
    }

    companion object {
        private fun handleLongClick(viewHolder: FeedGoodsViewHolder, view: View): Boolean {
            showFeedMenu(viewHolder.feed, viewHolder.context)
            return true
        }

        private fun createContentPart(
            dataBindingComponent: DataBindingComponent, feedHolder: FeedGoodsViewHolder
        ): GoodsCardBinder {
            val binder = GoodsCardBinder(dataBindingComponent)
            val view = binder.inflate(LayoutInflater.from(feedHolder.context), feedHolder.binding.cardView)
            ViewUtils.addView(feedHolder.binding.spacerStart, view)
            // The cast requires MarginLayoutParams and otherwise throws ClassCastException.
            // Reassigning the params makes the three 12 dp margins take effect.
            val layoutParams = binder.view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = dp(12)
            layoutParams.leftMargin = dp(12)
            layoutParams.rightMargin = dp(12)
            binder.view.layoutParams = layoutParams
            return binder
        }

        private fun createCardPart(
            component: DataBindingComponent, feedHolder: FeedGoodsViewHolder
        ): FeedCardPart {
            val cardPart = FeedCardPart.create(component, feedHolder.binding.cardView)
            ViewUtils.addView(feedHolder.binding.cardContainer, cardPart.view)
            return cardPart
        }
    }

    init {
        binding.clickListener = this
        binding.cardView.setOnLongClickListener { view: View ->
            handleLongClick(
                this@FeedGoodsViewHolder, view
            )
        }
        binding.ratingBar.setHeartShapeProgressBar(dp(22))
        // spacerEnd and spacerMiddle are nullable in the binding, and !! throws
        // NullPointerException if the inflated layout lacks either view.
        topSpacePart = TopSpacePart(component, binding.spacerEnd!!)
        hotReplyPart = FeedItem(binding.hotReplySpaceView, component)
        bottomSpacePart = BottomSpacePart(component, binding.spacerMiddle!!)
    }
}
