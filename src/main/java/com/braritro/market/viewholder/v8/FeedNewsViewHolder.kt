/*
 * Binds a news-style Feed item to its data-binding layout: a two-line title, meta texts, an
 * optional ranking badge and either a nine-picture grid or a single media value in binding.text.
 * bind picks the title from editor title, message title or flattened message text, then chooses
 * the media branch from the entity template, picture count, video URL and cover. A transparent
 * ImageSpan prefix reserves space before the title for the pinned sign or the ranking badge.
 * Ranking is computed at once if the root view is attached, otherwise on its first attach, with a
 * check that the item wasn't rebound in between. Clicks and long presses route through the last
 * bound Feed.
 */
package com.braritro.market.viewholder.v8

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemFeedNewsViewBinding
import com.braritro.market.extend.applyText
import com.braritro.market.extend.openFeedDetail
import com.braritro.market.extend.setEllipsizedText
import com.braritro.market.extend.toPx
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.util.DateUtils2
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.util.uri.FeedUriFactory
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.viewholder.RankingHelper
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.viewholder.v8.image.NinePicViewPart
import com.braritro.market.widget.video.VideoUtils
import holder.BindableHolder
import java.util.Collections

/**
 * Holder for one news feed row; it is its own click listener through the binding, so every click
 * on a bound view reaches onClick.
 */
class FeedNewsViewHolder(
    itemView: View,
    component: DataBindingComponent,
    onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemFeedNewsViewBinding, Feed>(itemView, component, onItemClick),
    BindableHolder {
    /**
     * Last item given to bind; click handlers do nothing while it is null, and the deferred
     * ranking listener compares against it by identity.
     */
    private var feed: Feed? = null
    /**
     * Shared by every insertion of topText, so setBounds changes the width of each gap already
     * inserted: 32.toPx() wide for pinned items, 52.toPx() once a ranking badge is shown.
     */
    private val transparentDrawable by lazy { ColorDrawable(Color.TRANSPARENT) }
    /**
     * Placeholder text fully covered by an ImageSpan on the transparent drawable, so it draws as
     * blank space the width of the drawable's bounds.
     */
    private val topText by lazy {
        SpannableStringBuilder("[NEWS_TOP]").also {
            val imageSpan = ImageSpan(transparentDrawable, "[NEWS_TOP]")
            it.setSpan(imageSpan, 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    // Nine-picture part that takes the place of the spacer view in the layout
    private val ninePicPart by lazy {
        NinePicViewPart(component).apply {
            val inflater = LayoutInflater.from(this@FeedNewsViewHolder.context)
            val parent = this@FeedNewsViewHolder.binding.spacer.parent as ViewGroup
            createView(inflater, parent)
            ViewUtils.replaceView(this@FeedNewsViewHolder.binding.spacer, view)
            val layoutParams = view.layoutParams as? RelativeLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.topMargin = DensityUtils.dpToPx(this@FeedNewsViewHolder.context, 6.0f)
                layoutParams.bottomMargin = DensityUtils.dpToPx(this@FeedNewsViewHolder.context, 0.0f)
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
                // Keeps the grid below the text container, 6 dp down, with no side margins.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.textContainer)
            }
            view.id = this@FeedNewsViewHolder.binding.spacer.id
            setColumnCount(3)
            setRoundedCorners(true)
            setShowIndicator(false)
        }
    }

    /**
     * Built on first access, which is the ninePicPart reset in bind, so the spacer is replaced
     * during the first bind and not at construction.
     */
    init {
        val binding = binding
        binding.clickListener = this
        // Returning true consumes the long press, so no click follows it.
        binding.mainLayout.setOnLongClickListener {
            openFeed()
            true
        }
    }

    private fun openFeed() {
        val feed = feed ?: return
        feed.openFeedDetail(context)
    }

    /**
     * The image click passes messageCover and the same URL with ".s.jpg" appended as the second
     * argument; any id not listed falls back to the base class.
     */
    override fun onClick(view: View) {
        val feed = feed ?: return
        when (view.id) {
            R.id.arrow_icon_image -> ActionManagerCompat.startActivityByUrl(
                context,
                FeedUriFactory.buildFeedUrl(feed)
            )
            R.id.feed_image -> {
                UserActionHelper.showImage(view, feed.messageCover, feed.messageCover + ".s.jpg")
            }
            else -> super.onClick(view)
        }
    }

    /**
     * Clears the binding's feed and the image drawable only; the feed field and the nine-picture
     * URLs stay until the next bind replaces them.
     */
    override fun recycle() {
        binding.feed = null
        binding.feedImage.setImageDrawable(null)
    }

    override fun bind(data: Feed) {
        val binding = binding
        feed = data
        binding.feed = data
        // Mutable copy of the picture list, so later list building does not touch data.picList.
        val picArray = data.picList.toMutableList()
        val videoInfo = VideoUtils.getVideoInfo(data)
        val videoUrl = videoInfo.videoUrl
        val entityTemplate = data.entityTemplate

        val size = picArray.size

        // A "feedCover" or "feedMiniCover" template forces one-image mode no matter how many
        // pictures exist.
        val coverTemplates = arrayOf("feedCover", "feedMiniCover")
        val isSinglePic = coverTemplates.contains(entityTemplate)

        // Fallback order is editorTitle, then messageTitle, then message with each CR or LF turned
        // into a space so the text flows within the two-line limit.
        val messageTitle = if (!data.editorTitle.isNullOrEmpty()) {
            data.editorTitle
        } else if (!data.messageTitle.isNullOrEmpty()) {
            data.messageTitle
        } else data.message.replace("[\\n\\r]".toRegex(), " ")

        val ssb = SpannableStringBuilder(messageTitle)
        // Pinned items get the 32.toPx() gap in front of the title, where signView is shown.
        if (data.isTop == 1) {
            transparentDrawable.setBounds(0, 0, 32.toPx(), 0)
            ssb.insert(0, topText)
        }
        setEllipsizedText(binding.titleView, 2, ssb)

        binding.signView.background = ColorDrawable(
            ThemeManager.getTheme().signBackgroundColor
        )
        binding.signView.visibility = if (data.isTop == 1) View.VISIBLE else View.GONE

        // Example: a screen 1080 px wide where 50.toPx() is 150 gives (1080 - 150) / 3 = 310 px
        // wide and (0.75 * 310).toInt() = 232 px high.
        val textWidth = DensityUtils.getScreenWidth(context)
        val scale = 3
        val width = (textWidth - 50.toPx()) / scale
        val textContainerLayoutParam = binding.textContainer.layoutParams
        textContainerLayoutParam.width = width
        // 4:3
        textContainerLayoutParam.height = (0.75 * width).toInt()

        // With exactly one picture the bottom row is the screen width minus 156.toPx(); otherwise
        // -1, which LayoutParams reads as MATCH_PARENT.
        binding.bottomLayout.layoutParams.width =
            if (data.picList.size == 1) (textWidth - 156.toPx()) else (-1)

        val isCoverEmpty = data.messageCover.isNullOrEmpty()

        val replyNum = data.replyNum
        val hasReply = replyNum > 0
        // dateText shows the reply count and is hidden when it is zero; countText shows the
        // formatted date.
        val replyText = "${replyNum}评论"
        val dateString = DateUtils2.formatDate(context, data.dateline)
        binding.userNameText.text = data.userName
        binding.dateText.text = replyText
        binding.countText.text = dateString
        binding.dateText.visibility = if (hasReply) View.VISIBLE else View.GONE

        // Reset on every bind because the holder is reused; only the template branch turns it back
        // on.
        ninePicPart.isSingleImageMode = false
        // Branches are checked in order. In single mode the cover wins, then the first picture,
        // else an empty list. Example: a cover plus 3 pictures in the grid branch gives 4 URLs
        // with the cover first.
        if (isSinglePic) {
            ninePicPart.isSingleImageMode = true
            if (!isCoverEmpty) ninePicPart.setPicUrls(listOf(data.messageCover ?: ""))
            else if (picArray.isEmpty()) ninePicPart.setPicUrls(picArray)
            else ninePicPart.setPicUrls(listOf(picArray.first()))
            binding.text = null
        } else if (size >= 3) {
            if (!isCoverEmpty) {
                val list = ArrayList<String>().apply {
                    add(data.messageCover ?: "")
                    addAll(picArray)
                }
                ninePicPart.setPicUrls(list)
            } else {
                ninePicPart.setPicUrls(picArray)
            }
            binding.text = null
        } else if (videoUrl.isNotEmpty()) {
            ninePicPart.setPicUrls(Collections.emptyList())
            binding.text = videoUrl
        } else if (!isCoverEmpty) {
            ninePicPart.setPicUrls(Collections.emptyList())
            binding.text = ImageUrlUtils.buildImageText(data.messageCover ?: "")
        } else {
            ninePicPart.setPicUrls(Collections.emptyList())
            binding.text = ImageUrlUtils.buildImageText(picArray.firstOrNull() ?: "")
        }
        // Applies the variable changes now instead of on the next frame, so the views match this
        // item before the ranking step runs.
        binding.executePendingBindings()

        StatisticHelper.getInstance().trackFeedView(binding.root, data.feedTypeName, data.extraFromApi)

        // Ranking needs the root attached to a window; otherwise the same work runs once on the
        // next attach.
        binding.root.apply {
            if (isAttachedToWindow) {
                val ranking = RankingHelper(this@FeedNewsViewHolder)
                val rankingIndex = ranking.getRankingIndex(data)
                // A negative index or a pinned item hides the badge. Otherwise the number is index
                // + 1, zero-padded to two digits, so index 4 shows "05" and index 11 shows "12"; a
                // null color also hides it.
                if (rankingIndex < 0 || data.isTop == 1) {
                    binding.rankingContainer.visibility = View.GONE
                } else {
                    val rankingNumber = rankingIndex + 1
                    val rankingColor = ranking.getRankingColor(rankingNumber)
                    if (rankingColor != null) {
                        binding.ratingText.typeface = RankingHelper.typeface
                        binding.rankingContainer.visibility = View.VISIBLE
                        binding.rankingContainer.setBackgroundColor(rankingColor)

                        binding.ratingText.text = rankingNumber.toString().let {
                            if (it.length == 1) "0$it" else it
                        }
                        binding.ratingText.setTextColor(Color.WHITE)
                        binding.badgeImage.setColorFilter(ThemeManager.getTheme().badgeColor)
                        binding.badgeImage.setBackgroundColor(rankingColor)

                        // Widens the shared gap to fit the badge, and inserts the placeholder only
                        // if the title lacks it, so repeated runs never stack gaps.
                        transparentDrawable.setBounds(0, 0, 52.toPx(), 0)
                        if (binding.titleView.text.indexOf(
                                topText.toString()
                            ) < 0
                        ) {
                            binding.titleView.applyText {
                                insert(0, topText)
                            }
                        }
                    } else {
                        binding.rankingContainer.visibility = View.GONE
                    }
                }
            } else addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Removed before any work, so the listener runs at most once.
                    removeOnAttachStateChangeListener(this)
                    // A later bind replaced this item's data, so this listener no longer applies.
                    if (feed !== data) return

                    // Same ranking logic as the attached branch above; a change to one must be
                    // made in both.
                    val ranking = RankingHelper(this@FeedNewsViewHolder)
                    val rankingIndex = ranking.getRankingIndex(data)
                    if (rankingIndex < 0 || data.isTop == 1) {
                        binding.rankingContainer.visibility = View.GONE
                    } else {
                        val rankingNumber = rankingIndex + 1
                        val rankingColor = ranking.getRankingColor(rankingNumber)
                        if (rankingColor != null) {
                            binding.ratingText.typeface = RankingHelper.typeface
                            binding.rankingContainer.visibility = View.VISIBLE
                            binding.rankingContainer.setBackgroundColor(rankingColor)

                            binding.ratingText.text = rankingNumber.toString().let {
                                if (it.length == 1) "0$it" else it
                            }
                            binding.ratingText.setTextColor(Color.WHITE)
                            binding.badgeImage.setColorFilter(ThemeManager.getTheme().badgeColor)
                            binding.badgeImage.setBackgroundColor(rankingColor)

                            transparentDrawable.setBounds(0, 0, 52.toPx(), 0)
                            if (binding.titleView.text.indexOf(
                                    topText.toString()
                                ) < 0
                            ) {
                                binding.titleView.applyText {
                                    insert(0, topText)
                                }
                            }
                        } else {
                            binding.rankingContainer.visibility = View.GONE
                        }
                    }
                }

                // Detach needs no handling because the listener is already gone after its first
                // attach.
                override fun onViewDetachedFromWindow(v: View) = Unit
            })
        }
    }

    companion object
}
