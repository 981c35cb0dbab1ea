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

import com.blankj.utilcode.util.u5ef
import com.braritro.market.R
import com.braritro.market.TextSizeManager
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemFeedRatingDetailV4Binding
import com.braritro.market.databinding.ItemFeedRatingV4TextBinding
import com.braritro.market.extend.applyText
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpF
import com.braritro.market.extend.getDisplayText
import com.braritro.market.extend.marginLayoutParams
import com.braritro.market.extend.openDetail
import com.braritro.market.extend.ratingPairs
import com.braritro.market.extend.setEllipsizedText
import com.braritro.market.model.Feed
import com.braritro.market.model.HolderItem
import com.braritro.market.util.SpamHighlighter
import com.braritro.market.util.SpanUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.feedv8.ratingv14.RatingContent
import com.braritro.market.view.goodsRanking.ProvideThemeLocals
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.v8.image.NinePicViewPart

class FeedRatingV4DetailViewHolder(
    itemView: View,
    component: DataBindingComponent,
    private val viewModel: FeedDetailV13ViewModel
) : GenericBindHolder<ItemFeedRatingDetailV4Binding, HolderItem>(itemView, component) {

    private lateinit var feed: Feed

    init {
        binding.clickListener = this
        // Returning true consumes the long press so no click follows.
        binding.containerLayout.setOnLongClickListener {
            shareFeed()
            true
        }
    }

    /**
     * Lazy because createNinePicPart reads holder.feed.id; the first access must come after feed
     * is assigned, or the lateinit read throws.
     */
    private val ninePicPart: NinePicViewPart by lazy { createNinePicPart(component, this) }

    override fun bindToContent(data: HolderItem) {
        // Assigned before ninePicPart is touched on the next lines, which builds the part with
        // this feed's id.
        feed = viewModel.feed
        binding.feed = feed
        ninePicPart.bind(feed.getDisplayText())
        binding.executePendingBindings()
        updateTextSize()
        binding.composeView.setContent {
            ProvideThemeLocals {
                RatingContent(feed)
            }
        }

        val items = feed.ratingPairs
        binding.textContainer.visibility = if (items.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.textContainer.adapter = object : ArrayAdapter<Pair<String, String>>(context, 0, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val item = getItem(position)!!
                val binding = if (convertView != null) {
                    // Recycled rows carry their binding as a tag, set on every call below, so a
                    // reused view never inflates again.
                    convertView.getTag(R.id.data_binding) as ItemFeedRatingV4TextBinding
                } else {
                    DataBindingUtil.inflate<ItemFeedRatingV4TextBinding>(LayoutInflater.from(context), R.layout.item_feed_rating_v4_text, parent, false)!!
                }
                binding.root.setTag(R.id.data_binding, binding)
                binding.textView.setEllipsizedText(
                    Int.MAX_VALUE,
                    SpanUtils.buildSpannable(item.second, ThemeManager.get().colorAccent, null)
                )
                // Same formula as updateTextSize; for example delta 2 gives 18sp. Both must change
                // together.
                binding.textView.textSize = TextSizeManager.textSize.delta + 16f
                // Runs after the text is set so the highlighting applies to the text just shown.
                binding.textView.applyText {
                    SpamHighlighter.highlight(this, feed.getDisplayText())
                    feed.spamWords?.let { SpamHighlighter.highlightSpamWords(this, it) }
                }
                binding.textView.setLineSpacing(0f, 1.5f)

                binding.tagView.text = item.first
                binding.tagView.setPadding(dp(7), dp(4), dp(7), dp(4))
                binding.tagView.textSize = 11f
                binding.tagView.background = GradientDrawable().apply {
                    gradientType = GradientDrawable.RECTANGLE
                    shape = GradientDrawable.RECTANGLE
                    color = ColorStateList.valueOf(ThemeManager.get().colorAccent)
                    // Four x/y pairs, clockwise from top-left: 4dp top-left, square top-right, 8dp
                    // bottom-right, 2dp bottom-left.
                    cornerRadii = floatArrayOf(dpF(4), dpF(4), 0f, 0f, dpF(8), dpF(8), dpF(2), dpF(2))
                }

                // Every item except the last gets a bottom gap
                val last = position == count - 1
                // Set on every call because a recycled row may have been last before and still
                // hold 0.
                binding.root.setPadding(binding.root.paddingLeft, binding.root.paddingTop, binding.root.paddingRight,
                    if (last) 0 else dp(12))
                return binding.root
            }
        }

        binding.textContainer.notifyDataSetChanged()
    }

    fun shareFeed() {
        feed.openDetail(context)
    }

    fun updateTextSize() {
        val textSize = TextSizeManager.textSize
        // Only rows already built are updated; later rows pick up the size in getView.
        for (child in binding.textContainer.children) {
            child.findViewById<TextView>(R.id.text_view)?.textSize = textSize.delta + 16f
        }
    }

    companion object {

        private fun createNinePicPart(component: DataBindingComponent, holder: FeedRatingV4DetailViewHolder): NinePicViewPart {
            return NinePicViewPart(component).apply {
                attach(LayoutInflater.from(holder.context), holder.binding.containerLayout)
                ViewUtils.attachTo(holder.binding.topSpace, view)
                view.marginLayoutParams?.apply {
                    topMargin = u5ef.ԩ(12f)
                    leftMargin = u5ef.ԩ(16f)
                    rightMargin = u5ef.ԩ(16f)
                    bottomMargin = 0
                }
                setMaxImages(9)
                setCompact(true)
                // A null id is passed as an empty string.
                setFeedId(holder.feed.id ?: "")
            }
        }
    }
}
