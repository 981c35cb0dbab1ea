/*
 * Binds one Feed entry of a goods list into an item view. It stores the feed, passes it to a
 * lazily created embedded card holder, builds a caption, and, unless the template is the ranking
 * cover, fills the summary and content texts. A click on the cover or action image opens the feed,
 * and a click on the title opens the action dialog. A long press on the root or the card view also
 * opens the action dialog. An exposure is recorded at the end of every bind.
 */
package com.braritro.market.view.goodsList

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View

import androidx.databinding.DataBindingComponent

import com.braritro.market.R
import com.braritro.market.databinding.ItemGoodsListFeedBinding
import com.braritro.market.extend.enableLinks
import com.braritro.market.extend.setEllipsizeLines
import com.braritro.market.extend.setTruncatedText
import com.braritro.market.extend.showActionDialog
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.ThemeManager
import com.braritro.market.util.ViewUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.view.cardlist.component.CommentViewHolder
import com.braritro.market.view.cardlist.AnnotatedTextFactory
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.viewholder.v8.FeedCardViewHolder

/**
 * Binds a goods-list Feed. feedCommentView gives CommentViewHolder the root of the reply binding.
 */
internal class GoodsListFeedItemViewHolder(itemView: View, component: DataBindingComponent, onItemClick: OnItemClickListener?) : GenericBindHolder<ItemGoodsListFeedBinding, Feed>(itemView, component, onItemClick), CommentViewHolder {

    override val feedCommentView: View
        get() = binding.replyBinding.root

    /**
     * Set at the start of each bind and read by onClick and the long-press listener, so a click
     * before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var feed: Feed

    // The card view replaces the spacer placeholder in the layout
    private val cardHolder: FeedCardViewHolder by lazy {
        // Because of lazy, this runs at the first bind only, so the spacer is swapped once and
        // later binds reuse the same card holder.
        FeedCardViewHolder.create(component, binding.secondCardView).apply {
            ViewUtils.replaceView(this@GoodsListFeedItemViewHolder.binding.spacer, getView())
        }
    }

    init {
        runCatching {
            // If the asset cannot be loaded, the exception is printed and the title keeps the
            // typeface from its layout.
            binding.titleView.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DingTalkJinBuTi.ttf")
        }.onFailure { it.printStackTrace() }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view throws here. Cover and action image open the ranking's page; the title opens
        // the action dialog.
        when (v!!.id) {
            R.id.cover_view, R.id.action_image -> {
                UserActionHelper.openFeed(context, feed, null)
            }
            R.id.title_view -> {
                feed.showActionDialog(context)
            }
        }
    }

    override fun bind(entity: Feed) {
        feed = entity
        binding.feed = entity
        // Reading cardHolder here is what triggers its lazy creation on the first bind.
        cardHolder.bindFeed(feed)
        val captionTextBuilder = StringBuilder()
        // The caption is extraInfo, or empty when null, then two spaces and a count; for example,
        // extraInfo "A" with voting open and voteNum 12 gives "A  12人投票".
        captionTextBuilder.append("${entity.extraInfo.orEmpty()}  ")
        // A null goodsListInfo makes this comparison false, so the favorite count is shown.
        if (entity.goodsListInfo?.isOpenVote == 1) {
            captionTextBuilder.append("${entity.goodsListInfo?.voteNum ?: 0}人投票")
        } else {
            captionTextBuilder.append("${entity.favoriteNum}个收藏")
        }
        binding.captionText = captionTextBuilder.toString()
        binding.clickListener = this
        // Applies the pending data-binding changes now rather than at the next frame, so the views
        // below already reflect this feed.
        binding.executePendingBindings()

        if (entity.entityTemplate == "goodsRankingCover") {
            binding.summaryText.visibility = View.GONE
            binding.contentText.visibility = View.GONE
        } else {
            // The placeholder text is covered by a transparent ImageSpan 58dp wide and zero high,
            // which reserves blank horizontal space before the message title.
            val ctBuilder = SpannableStringBuilder("[GoodsRanking]")
            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
            colorDrawable.setBounds(0, 0, DensityUtils.dp2px(context, 58f), 0)
            ctBuilder.setSpan(ImageSpan(colorDrawable, "[GoodsRanking]"), 0, ctBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ctBuilder.append(feed.messageTitle ?: "")
            binding.summaryText.text = ctBuilder
            binding.summaryText.visibility = if (ctBuilder.isNotBlank()) View.VISIBLE else View.GONE

            // Takes the factory text only when the fragment is found, it has a factory, and create
            // returns a TextResult; if any step yields null, the run block truncates the raw
            // message instead.
            ScoreFormatter.findEntityListFragment(component)
                ?.let {
                    it.annotatedTextFactory?.create(feed)
                }
                ?.let { it as? AnnotatedTextFactory.TextResult }
                ?.let {
                    binding.contentText.text = it.text
                    binding.contentText.enableLinks()
                }
                ?: run {
                    val coolEllipsizeTextView = binding.contentText
                    val message = feed.message
                    val fullTextSuffix = SpannableStringBuilder(context.getString(R.string.full_text))
                    fullTextSuffix.setSpan(ForegroundColorSpan(ThemeManager.getAppTheme().colorAccent), 0, fullTextSuffix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The fallback passes the raw message with 90 and an accent-coloured "full
                    // text" suffix.
                    coolEllipsizeTextView.setTruncatedText(90, message, fullTextSuffix)
                }
            // Applied after either branch, so text from both paths is limited to 10 lines, with a
            // freshly built accent suffix each time.
            binding.contentText.setEllipsizeLines(10, binding.contentText.text, SpannableStringBuilder(context.getString(R.string.full_text)).apply {
                this.setSpan(ForegroundColorSpan(ThemeManager.getAppTheme().colorAccent), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            binding.contentText.visibility = View.VISIBLE
        }
        val longClickListener: View.OnLongClickListener = View.OnLongClickListener { v ->
            feed.showActionDialog(context)
            // Returning true consumes the long press, so no click follows it.
            true
        }

        arrayOf(binding.root, binding.secondCardView).forEach {
            it.setOnLongClickListener(longClickListener)
        }

        // Runs on every bind, so a recycled holder records a new exposure each time it is rebound.
        StatisticHelper.getInstance().recordExposure(binding.root, feed.feedTypeName, feed.getExtraFromApi())
    }

    companion object
}
