/*
 * Renders one rating feed item in a list row. bindFeed stores the Feed and passes it to helper
 * parts for inline replies, an embedded card, a picker, rating data and nine-picture images. It
 * then writes star colors, a rating title and icon, per-item scores, and either an article preview
 * or a list of text pairs straight onto the binding. The stored feed is shared with the click
 * handlers and with the image part's callback, so it has to be assigned before any part is bound.
 * recycle releases four parts between uses, and every bind ends by reporting the view to
 * StatisticHelper.
 */
package com.braritro.market.viewholder.v8

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil

import com.blankj.utilcode.util.SizeUtils
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemFeedRatingV4Binding
import com.braritro.market.databinding.ItemFeedRatingV4TextBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpFloat
import com.braritro.market.extend.ellipsize
import com.braritro.market.extend.marginLayoutParams
import com.braritro.market.extend.openFeed
import com.braritro.market.extend.infoPairs
import com.braritro.market.extend.tint
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Feed
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.util.ColorUtils3
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.util.uri.FeedUriFactory
import com.braritro.market.view.feedv8.ratingv14.RatingItem
import com.braritro.market.view.product.TypefaceUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.PickerUiState
import com.braritro.market.viewholder.v8.image.NinePicViewPart
import com.braritro.market.widget.span.SheetAction
import com.braritro.market.view.cardlist.component.CommentViewHolder
import holder.BindableHolder
import viewpart.InlineContentFactory
import viewpart.NinePicPartController
import viewpart.PickerPartController
import viewpart.RatingDataPart
import kotlin.math.roundToInt

/**
 * Holder for the rating feed layout; it serves as the binding's click listener and exposes its
 * reply view for comment handling.
 */
@StabilityInferred(parameters = 0)
class FeedRatingV4ViewHolder(itemView: View, component: DataBindingComponent) :
    GenericBindHolder<ItemFeedRatingV4Binding, Feed>(itemView, component, null), BindableHolder, CommentViewHolder {

    /**
     * Each image part bound here gets a 12dp top margin and no bottom margin, shows at most three
     * pictures, and receives the id of the feed stored in this holder, so bindFeed sets feed
     * before binding images.
     */
    private val ninePicPart: NinePicPartController = object : NinePicPartController(binding.spaceNinePic, component) {
        override fun onBindViewPart(part: NinePicViewPart) {
            super.onBindViewPart(part)
            val params = part.view.marginLayoutParams
            if (params != null) {
                params.topMargin = SizeUtils.dp2px(12f)
                params.bottomMargin = 0
            }
            part.setMaxCount(3)
            part.setFeedId(feed.id.orEmpty())
        }
    }
    private val hotReplyPart: (InlineContentFactory) = InlineContentFactory(binding.hotReplySpaceView, component)

    /**
     * Created on first access, which is the first bindFeed; at that moment the card view replaces
     * the placeholder in the layout, so the swap happens once per holder.
     */
    private val cardPart: CardPart by lazy {
        val part = CardPart.newInstance(component, binding.cardView)
        ViewUtils.replaceView(binding.cardPlaceholder, part.view)
        part
    }

    /**
     * Marks the picker part as showing before the base binding runs.
     */
    private val ratingPart: (PickerPartController) = object : PickerPartController(binding.spaceEnd, component) {
        override fun onBindData(part: PickerUiState, data: Feed) {
            part.setShowing(true)
            super.onBindData(part, data)
        }
    }
    private val ratingDataPart: RatingDataPart = RatingDataPart(binding.ratingDataSpaceView, component)

    /**
     * Set at the start of bindFeed; read by the long-click handler, onClick and the image part's
     * callback.
     */
    private lateinit var feed: Feed

    init {
        binding.listener = this
        // A long press on the card opens the bound feed; returning true consumes the press.
        binding.cardView.setOnLongClickListener {
            feed.openFeed(context)
            true
        }
    }

    /**
     * Only the reply view is handled here, by starting the URL built for the feed; every other
     * view falls through to the base class.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.feedReplyView) {
            ActionManagerCompat.startAction(
                context,
                FeedUriFactory.buildFeedUrl(feed)
            )
            return
        }

        super.onClick(v)
    }

    override val feedCommentView: View get() = binding.feedReplyView.root

    /**
     * Releases the reply, image, picker and rating-data parts so the holder can be bound to
     * another feed.
     */
    override fun recycle() {
        ninePicPart.recycle()
        hotReplyPart.recycle()
        ratingPart.recycle()
        ratingDataPart.recycle()
    }

    override fun bindFeed(feed: Feed) {
        this.feed = feed
        binding.feed = feed
        hotReplyPart.bindData(feed)

        cardPart.bind(feed)

        ratingPart.bindData(feed)
        // Rating data is bound only when the picker reports it should not be shown, so the two are
        // never bound together for one feed.
        if (!PickerUiState.shouldShow(feed, ratingPart.part)) {
            ratingDataPart.bindData(feed)
        }
        // Runs pending data bindings now, so the direct view writes below come after them.
        binding.executePendingBindings()

        // isOwner equal to 1 hides the tag and shows the owner logo; any other value does the
        // reverse.
        binding.tagView.visibility = if (feed.isOwner == 1) View.GONE else View.VISIBLE
        binding.ownerLogoView.visibility = if (feed.isOwner == 1) View.VISIBLE else View.GONE

        val rating = TypefaceUtils.ratingToStars(feed.ratingScore)
        // Stars up to the rating use the accent color; the rest are grey and dimmed in night mode
        listOf(
            binding.imageLike,
            binding.imageReply,
            binding.imageShare,
            binding.imageComment,
            binding.imageMore
        ).forEachIndexed { index, it ->
            val isActive = index + 1 <= rating
            val activeColor = if (isActive) {
                ResourceUtils.getColor(context, R.attr.colorPrimary)
            } else 0xffd7d7d7.toInt()
            if (isActive || !ThemeManager.get().isNightMode) {
                it.setBackgroundColor(activeColor)
                it.imageTintList = ColorStateList.valueOf(Color.WHITE)
            } else {
                it.setBackgroundColor(ColorUtils3.adjustAlpha(activeColor, 0.5f))
                it.imageTintList = ColorStateList.valueOf(ColorUtils3.adjustAlpha(Color.WHITE, 0.5f))
            }
        }
        // A rating of 3 or more takes the first color pair and anything lower takes the second;
        // the text colors need toInt() because hex literals above the Int range are Long in
        // Kotlin.
        binding.textUserTitle.setBackgroundColor(if (rating >= 3f) 0x1AF57C00 else 0x1A2196F3)
        binding.textUserTitle.setTextColor(if (rating >= 3f) 0xFFF57C00.toInt() else 0xFF2196F3.toInt())
        // The title index is clamped to 1 through 5: a rating of 3.6 rounds to 4 and reads
        // titles[4], while 0 rounds to 0, clamps to 0 and reads titles[1]. The icon index below is
        // clamped to the same range.
        binding.textUserTitle.text = RatingItem.titles[(rating.roundToInt() - 1).coerceIn(0, 4) + 1]
        binding.imageVerified.setImageResource(RatingItem.icons[rating.roundToInt().coerceIn(1, 5)])

        // Items with a star value of zero or less are dropped. Each remaining item becomes "name
        // score" wrapped in one span that carries a 14dp primary-colored icon, whose bounds must
        // be set before it can draw inside text.
        val infos = feed.ratingItemInfoList.orEmpty().filter { it.star > 0 }.map {
            val icon = ResourceUtils.getDrawable(context, R.drawable.ic_feedv8item_rating)
                .tint(ThemeManager.get().colorPrimary)
            icon.setBounds(0, 0, dp(14), dp(14))
            SpannableStringBuilder("${it.name} ").apply {
                append(ScoreFormatter.format(it.star, 0))
                setSpan(SheetAction(icon), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // When no item remains, the view is hidden and its previous text is left unchanged.
        binding.ratingItemTextView.visibility = if (infos.isEmpty()) View.GONE else View.VISIBLE
        if (infos.isNotEmpty()) {
            // Spans are joined with three spaces and the text ends with two, so "A 4" and "B 5"
            // become "A 4   B 5  ".
            binding.ratingItemTextView.text = SpannableStringBuilder().apply {
                infos.forEachIndexed { index, s ->
                    if (index > 0) append("   ")
                    append(s)
                }
                append("  ")
            }
        }

        // Items with isHtmlArticle equal to 1 show a title and a three-line message preview
        // instead of the text pairs. Without a cover, the image list is shown in cover mode; with
        // a cover, only that one image is shown and cover mode is off.
        if (feed.isHtmlArticle == 1) {
            if (feed.messageCover.isNullOrEmpty()) {
                ninePicPart.bindData(feed.imageList)
                ninePicPart.part?.isCoverMode = true
            } else {
                ninePicPart.bindData(listOf(feed.messageCover.orEmpty()))
                ninePicPart.part?.isCoverMode = false
            }
            ninePicPart.part?.isRatingMode = true
            binding.textContainer.visibility = View.GONE
            binding.titleView.visibility = if (feed.messageTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.titleView.text = feed.messageTitle.orEmpty()
            binding.textView.visibility = View.VISIBLE
            // Line breaks are turned into spaces so the three lines hold running text.
            binding.textView.ellipsize(3, feed.message.replace(Regex("[\\n\\r]"), " "))
        } else {
            ninePicPart.bindData(feed.imageList)
            ninePicPart.part?.isRatingMode = false
            ninePicPart.part?.isCoverMode = true

            binding.titleView.visibility = View.GONE
            binding.textView.visibility = View.GONE

            val info = feed.infoPairs
            binding.textContainer.visibility = if (info.isEmpty()) View.GONE else View.VISIBLE
            // Resource id 0 is passed because getView inflates each row itself; reused rows carry
            // their binding in the R.id.binding tag.
            binding.textContainer.adapter = object : ArrayAdapter<Pair<String, String>>(context, 0, info) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val data = getItem(position)!!
                    val binding = if (convertView == null) {
                        DataBindingUtil.inflate<ItemFeedRatingV4TextBinding>(
                            LayoutInflater.from(context),
                            R.layout.item_feed_rating_v4_text,
                            parent,
                            false
                        )!!
                    } else convertView.getTag(R.id.binding) as ItemFeedRatingV4TextBinding
                    binding.root.setTag(R.id.binding, binding)
                    binding.textContent.text = data.first

                    // Fewer pairs get more lines: with three or more pairs each row allows 2
                    // lines, with two pairs 3 lines, and a single pair gets 6.
                    binding.textView.ellipsize(if (this.count >= 3) 2 else if (this.count == 2) 3 else 6, data.second)
                    binding.textView.textSize = 16f

                    binding.textContent.background = GradientDrawable().apply {
                        gradientType = GradientDrawable.RECTANGLE
                        shape = GradientDrawable.RECTANGLE
                        color = ColorStateList.valueOf(ThemeManager.get().cardBackground)
                        // Radii go in pairs per corner, clockwise from top-left: 4dp top-left,
                        // square top-right, 8dp bottom-right and 2dp bottom-left.
                        cornerRadii =
                            floatArrayOf(
                                dpFloat(4),
                                dpFloat(4),
                                0f,
                                0f,
                                dpFloat(8),
                                dpFloat(8),
                                dpFloat(2),
                                dpFloat(2)
                            )
                    }
                    // Rows are spaced 12dp apart, and the last row has no bottom padding.
                    binding.root.setPadding(
                        binding.root.paddingLeft,
                        binding.root.paddingTop,
                        binding.root.paddingRight,
                        if (position == this.count - 1) 0 else dp(12)
                    )
                    return binding.root
                }
            }
            binding.textContainer.refresh()
        }

        // Reported on every bind, after all views are set.
        StatisticHelper.instance.trackView(binding.root, feed.feedTypeName, feed.extraFromApi)
    }
}
