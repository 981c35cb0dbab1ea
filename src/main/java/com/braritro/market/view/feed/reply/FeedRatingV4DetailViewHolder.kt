/*
 * Binds the detail-page view of a rating feed, taking the feed from the shared
 * FeedDetailV13ViewModel rather than from the bound HolderItem. Each bind pushes that feed into
 * the data binding, a nine-picture grid, a Compose RatingContent block and an adapter-backed list
 * of rating pairs. The nine-picture part is created lazily and reads the feed id when it is
 * created, so feed must be assigned before ninePicPart is first touched. Long-pressing the
 * container opens the feed detail screen, which also needs feed to have been bound.
 */
package com.braritro.market.view.feed.reply

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.view.children
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil

import com.blankj.utilcode.util.SizeUtils
import com.braritro.market.R
import com.braritro.market.TextSizeManager
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemFeedRatingDetailV4Binding
import com.braritro.market.databinding.ItemFeedRatingV4TextBinding
import com.braritro.market.extend.applyText
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpf
import com.braritro.market.extend.marginLayoutParams
import com.braritro.market.manager.ActionManager
import com.braritro.market.extend.ratingPairs
import com.braritro.market.extend.setEllipsizedText
import com.braritro.market.model.Feed
import com.braritro.market.model.HolderItem
import com.braritro.market.util.SpamHighlighter
import com.braritro.market.util.SpanUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.feedv8.ratingv14.RatingContent
import com.braritro.market.view.goodsRanking.ThemedContent
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.v8.image.NinePicViewPart

class FeedRatingV4DetailViewHolder(
    itemView: View,
    component: DataBindingComponent,
    private val viewModel: FeedDetailV13ViewModel
) : GenericBindHolder<ItemFeedRatingDetailV4Binding, HolderItem>(itemView, component) {

    /**
     * Set on every bind; reading it before the first bindToContent throws, which affects both the
     * long-press handler and createNinePicPart.
     */
    private lateinit var feed: Feed

    init {
        binding.setClickListener(this)
        binding.containerLayout.setOnLongClickListener {
            shareFeed()
            true
        }
    }

    /**
     * Lazy so that creation waits until feed is set; the part is built once per holder and only
     * its content is rebound afterwards.
     */
    private val ninePicPart: NinePicViewPart by lazy { createNinePicPart(component, this) }

    override fun bindToContent(data: HolderItem) {
        // The data argument is not read, so every bind shows whatever feed the view model holds at
        // that moment.
        feed = viewModel.feed
        binding.setFeed(feed)
        ninePicPart.bindToContent(feed.picArray.orEmpty())
        // Flushing the binding here makes the views reflect the feed before the text sizing and
        // list setup below.
        binding.executePendingBindings()
        // This runs over the rows the list already holds, before the new adapter is set.
        updateTextSize()
        binding.composeView.setContent {
            ThemedContent {
                RatingContent(feed)
            }
        }

        val items = feed.ratingPairs
        binding.adapterLayout.visibility = if (items.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // A fresh adapter is built on each bind, and each row shows a pair's first value as a
        // label above its second value as a summary.
        binding.adapterLayout.adapter = object : ArrayAdapter<Pair<String, String>>(context, 0, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val item = getItem(position)!!
                val binding = if (convertView != null) {
                    // A row keeps its binding in the R.id.data_binding tag, so a recycled view
                    // reuses that binding instead of inflating again.
                    convertView.getTag(R.id.data_binding) as ItemFeedRatingV4TextBinding
                } else {
                    DataBindingUtil.inflate<ItemFeedRatingV4TextBinding>(LayoutInflater.from(context), R.layout.item_feed_rating_v4_text, parent, false)!!
                }
                binding.root.setTag(R.id.data_binding, binding)
                binding.textSummary.setEllipsizedText(
                    Int.MAX_VALUE,
                    SpanUtils.buildSpannable(item.second, ThemeManager.get().colorAccent, null)
                )
                // With a size delta of 2, for example, the summary is 18sp, while the label below
                // stays fixed at 11sp.
                binding.textSummary.textSize = TextSizeManager.currentSize().delta + 16f
                binding.textSummary.applyText {
                    feed.spamWords?.let { SpamHighlighter.highlight(this, it) }
                }
                binding.textSummary.setLineSpacing(0f, 1.5f)

                binding.textContent.text = item.first
                binding.textContent.setPadding(dp(7), dp(4), dp(7), dp(4))
                binding.textContent.textSize = 11f
                binding.textContent.background = GradientDrawable().apply {
                    gradientType = GradientDrawable.RECTANGLE
                    shape = GradientDrawable.RECTANGLE
                    color = ColorStateList.valueOf(ThemeManager.get().colorAccent)
                    // Radii go in x,y pairs clockwise from the top-left corner: 4dp top-left,
                    // square top-right, 8dp bottom-right and 2dp bottom-left.
                    cornerRadii = floatArrayOf(dpf(4), dpf(4), 0f, 0f, dpf(8), dpf(8), dpf(2), dpf(2))
                }

                // Every item except the last gets a bottom gap
                val last = position == count - 1
                // With three items, positions 0 and 1 get 12dp of bottom padding and position 2
                // gets none.
                binding.root.setPadding(binding.root.paddingLeft, binding.root.paddingTop, binding.root.paddingRight,
                    if (last) 0 else dp(12))
                return binding.root
            }
        }

        binding.adapterLayout.notifyDataSetChange()
    }

    fun shareFeed() {
        ActionManager.startFeedDetailActivity(context, feed, null)
    }

    /**
     * Only children that contain a footer_text view are resized; the safe call skips the others.
     */
    fun updateTextSize() {
        val textSize = TextSizeManager.currentSize()
        for (child in binding.adapterLayout.children) {
            child.findViewById<TextView>(R.id.footer_text)?.textSize = textSize.delta + 16f
        }
    }

    companion object {

        /**
         * Inflates the grid into containerLayout, attaches it through topSpace, and gives it 12dp
         * top and 16dp side margins with at most nine pictures. It reads holder.feed, so it may
         * only run after a bind has set that field.
         */
        private fun createNinePicPart(component: DataBindingComponent, holder: FeedRatingV4DetailViewHolder): NinePicViewPart {
            return NinePicViewPart(component).apply {
                createView(LayoutInflater.from(holder.context), holder.binding.containerLayout)
                ViewUtils.attachTo(holder.binding.topSpace, view)
                view.marginLayoutParams?.apply {
                    topMargin = SizeUtils.dp2px(12f)
                    leftMargin = SizeUtils.dp2px(16f)
                    rightMargin = SizeUtils.dp2px(16f)
                    bottomMargin = 0
                }
                setMaxShowCount(9)
                // The pictures open in the viewer (NinePicViewPart has no compact mode).
                setImageViewClickable(true)
                setFeedId(holder.feed.id ?: "")
            }
        }
    }
}
