/*
 * Renders the header row of a list detail screen. Every value it shows comes from the view model's
 * feed rather than from the bound item. bind fills the title and text size, and bindHeader fills
 * theme colours, user name, time and avatar. For an album-type feed, bindHeader also shows the
 * vote and rank row. The like and dislike handlers redraw the vote row at once through
 * updateVoteState overrides, then report the change to the view model. The rank button copies the
 * feed's items into an Intent for CreateAnythingListActivity.
 */
package com.braritro.market.view.anylist

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.TextSizeManager
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemListDetailTopBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.playAnimation
import com.braritro.market.extend.setSpannableText
import com.braritro.market.extend.showLoginTip
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DateUtils2
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.SpannableUtils
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel
import com.braritro.market.viewholder.GenericBindHolder

/**
 * The view model is read again at each bind and each click, so a click acts on the feed as it
 * stands at click time, not at bind time.
 */
class AnythingListTopViewHolder(
    itemView: View,
    component: DataBindingComponent,
    private val viewModel: FeedDetailV13ViewModel
) : GenericBindHolder<ItemListDetailTopBinding, HolderItem>(itemView, component, null) {

    init {
        // Makes this holder the click listener used by the layout; onClick adds nothing to the
        // base handling.
        binding.setClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
    }

    fun updateTextSize() {
        // The title is 20sp shifted by the user's size delta, so a delta of 2 gives 22sp and a
        // delta of -2 gives 18sp.
        val coolapkTextSize = TextSizeManager.currentSize()
        binding.titleView.textSize = 20f + coolapkTextSize.delta
    }

    override fun bind(data: HolderItem) {
        val feed = viewModel.feed
        binding.feed = feed
        // Flushes the pending binding of feed now, so any expression bound to these views runs
        // before the manual setup below instead of replacing it later.
        binding.executePendingBindings()
        
        val titleView = binding.titleView
        // Replaces the title text with a spanned version built from the same feed.
        titleView.setSpannableText {
            SpannableUtils.applyFeedSpans(this, feed)
        }
        
        // Bind header data
        bindHeader()
        
        // Runs after the title is spanned so the size applies to the final text.
        updateTextSize()
        binding.executePendingBindings()
    }
    
    private fun bindHeader() {
        val feed = viewModel.feed

        // Colours are reapplied on every bind, so a theme change shows once the row is bound
        // again.
        binding.titleView.setTextColor(ThemeManager.getTheme().primaryTextColor)
        binding.messageView.setTextColor(ThemeManager.getTheme().primaryTextColor)
        binding.nameView.setTextColor(ThemeManager.getTheme().secondaryTextColor)
        binding.timeView.setTextColor(ThemeManager.getTheme().secondaryTextColor)

        // User name
        binding.nameView.text = feed.userName ?: "未知用户"

        // Time text based on lastUpdate
        val lastUpdate = feed.lastUpdate
        // A positive lastUpdate wins; otherwise dateline is used, and 0 if that is null too. With
        // lastUpdate 0 and dateline 1000, for example, 1000 is formatted.
        val timestamp = if (lastUpdate != null && lastUpdate > 0L) lastUpdate else feed.dateline ?: 0L
        val formatted = DateUtils2.formatTime(context, timestamp)
        // Tests the same condition as the timestamp, so the suffix always matches the time that
        // was shown.
        val suffix = if (lastUpdate != null && lastUpdate > 0L) "更新" else "创建"
        binding.timeView.text = "$formatted$suffix"

        // Avatar
        val avatar = feed.userInfo?.userAvatar
        // A null or empty avatar URL shows the default drawable directly.
        if (avatar.isNullOrEmpty()) {
            binding.avatarView.setImageResource(R.drawable.ic_default_feed_avatar)
        } else {
            // Loading needs a BaseFragment from a FragmentBindingComponent; without one, no image
            // is set here.
            val fragment = ((component as? FragmentBindingComponent)?.fragment as? BaseFragment)
            if (fragment != null) {
                val imageLoader = ThemeManager.imageLoader()
                imageLoader.loadImage(fragment, avatar, binding.avatarView, R.drawable.ic_default_feed_avatar)
            }
        }

        // Action container visibility and state
        val isAlbum = feed.productAlbumType == "2"
        // The action row and its listeners are set up only when productAlbumType is "2"; otherwise
        // the row is hidden and nothing in it is touched.
        binding.actionContainer.visibility = if (isAlbum) View.VISIBLE else View.GONE
        if (isAlbum) {
            updateVoteState()
            applyContainerBackgrounds()
            bindClickListeners()
        }
    }

    /**
     * Each argument overrides the feed's stored state when non-null, so the row can show a vote
     * before the view model records it.
     */
    private fun updateVoteState(newLikeState: Boolean? = null, newDislikeState: Boolean? = null) {
        val feed = viewModel.feed
        val isLiked = feed.userAction?.like == 1
        // A productAlbumVoteType of 2 is what counts as disliked, both here and in the click
        // handlers.
        val isDisliked = feed.productAlbumVoteType == 2
        val likeState = newLikeState ?: isLiked
        val dislikeState = newDislikeState ?: isDisliked

        // Like container
        binding.likeContainer.isSelected = likeState
        binding.shareIcon.isSelected = likeState
        // Active colours are fixed values, while the inactive colour follows the theme.
        val likeActiveColor = Color.parseColor("#FF5252")
        val inactiveColor = ThemeManager.getTheme().primaryTextColor
        binding.shareCountView.setTextColor(if (likeState) likeActiveColor else inactiveColor)
        binding.shareIcon.setImageResource(
            if (likeState) R.drawable.ic_fa_heart_red_solid else R.drawable.ic_fa_heart_light
        )
        binding.shareIcon.setColorFilter(if (likeState) likeActiveColor else inactiveColor)

        // Dislike container
        binding.replyContainer.isSelected = dislikeState
        binding.dislikeIcon.isSelected = dislikeState
        val dislikeActiveColor = Color.parseColor("#2196F3")
        binding.replyLabel.setTextColor(if (dislikeState) dislikeActiveColor else inactiveColor)
        binding.dislikeIcon.setImageResource(
            if (dislikeState) R.drawable.ic_fa_thumbs_down else R.drawable.ic_fa_thumbs_down_light
        )
        binding.dislikeIcon.setColorFilter(if (dislikeState) dislikeActiveColor else inactiveColor)

        // Counts adjusted locally for the pending vote change
        val likeDelta = when {
            // The delta compares the shown state with the stored one, so stored counts are
            // adjusted only for a change not yet saved.
            !isLiked && likeState -> 1
            isLiked && !likeState -> -1
            else -> 0
        }
        // With likeNum 5 and not yet liked, a like override gives 6; with no override the delta is
        // 0 and 5 is shown.
        val likeCountMock = (feed.likeNum + likeDelta).coerceAtLeast(0)
        val dislikeDelta = when {
            !isDisliked && dislikeState -> 1
            isDisliked && !dislikeState -> -1
            else -> 0
        }
        // The clamp keeps the count from going below zero. For example, buryNum 0 with delta -1
        // shows 0.
        val dislikeCountMock = (feed.buryNum + dislikeDelta).coerceAtLeast(0)
        binding.likeCountView.text = "${likeCountMock}人认为好"
        binding.dislikeCountView.text = "${dislikeCountMock}人认为拉"
    }

    private fun bindClickListeners() {
        // Signed-out users get a login tip, and neither the row nor the view model changes.
        binding.likeContainer.setOnClickListener { v ->
            val activity = ContextUtils.findActivity(context)
            if (!UserActionHelper.isLogin(activity)) {
                v.showLoginTip()
                return@setOnClickListener
            }
            val feed = viewModel.feed
            val isCurrentlyLiked = feed.userAction?.like == 1
            val isCurrentlyDisliked = feed.productAlbumVoteType == 2
            val newLikeState = !isCurrentlyLiked
            // Liking while disliked also clears the dislike in the row; null leaves the dislike as
            // stored.
            val newDislikeState = if (newLikeState && isCurrentlyDisliked) false else null
            if (newLikeState) {
                v.playAnimation()
            }
            updateVoteState(newLikeState = newLikeState, newDislikeState = newDislikeState)
            // The row is redrawn before this call, so the new state shows even before the feed
            // changes.
            viewModel.updateLikeState(isCurrentlyLiked)
        }

        binding.replyContainer.setOnClickListener { v ->
            val activity = ContextUtils.findActivity(context)
            if (!UserActionHelper.isLogin(activity)) {
                v.showLoginTip()
                return@setOnClickListener
            }
            val feed = viewModel.feed
            val isCurrentlyDisliked = feed.productAlbumVoteType == 2
            val isCurrentlyLiked = feed.userAction?.like == 1
            val newDislikeState = !isCurrentlyDisliked
            // Mirrors the like handler: disliking while liked clears the like in the row.
            val newLikeState = if (newDislikeState && isCurrentlyLiked) false else null
            if (newDislikeState) {
                v.playAnimation()
            }
            updateVoteState(newLikeState = newLikeState, newDislikeState = newDislikeState)
            // Sends 0 to remove the dislike and 2 to set it, the same vote-type code read above.
            viewModel.updateDislikeState(if (isCurrentlyDisliked) 0 else 2)
        }

        binding.rankButton.setOnClickListener { v ->
            openEditor(v)
        }
    }

    /**
     * Item sources are tried in order: productAlbumDetailInfo first, then anythingItems.
     * Album-type feeds are sent as ladder items with a tier, other feeds as plain items.
     */
    private fun openEditor(v: View) {
        val feed = viewModel.feed
        val coverImageUrl = feed.messageCover
        val context = binding.root.context
        val isAlbum = feed.productAlbumType == "2"
        val intent = Intent(context, CreateAnythingListActivity::class.java)
        // Pass cover image URL
        intent.putExtra("KEY_COVER", coverImageUrl)

        // Prefer album/ladder data if present, else fallback to anything items
        val productAlbumItems = feed.productAlbumDetailInfo
        if (!productAlbumItems.isNullOrEmpty()) {
            if (isAlbum) {
                val ladderItems = ArrayList<AdapterItem>()
                for (item in productAlbumItems) {
                    // The tier comes from the item's level, turned into a string.
                    ladderItems.add(AdapterItem(
                        ProductInfo(
                            id = item.itemId,
                            title = item.itemName,
                            logo = item.itemLogo,
                            input1 = "",
                            input2 = "",
                            input3 = ""
                        ),
                        categoryId = item.level.toString()
                    ))
                }
                intent.putParcelableArrayListExtra("KEY_LADDER_ITEMS", ladderItems)
            } else {
                val list = ArrayList<ProductInfo>()
                for (item in productAlbumItems) {
                    list.add(ProductInfo(
                        id = item.itemId,
                        title = item.itemName,
                        logo = item.itemLogo,
                        input1 = "",
                        input2 = "",
                        input3 = ""
                    ))
                }
                intent.putParcelableArrayListExtra("KEY_ITEMS", list)
            }
        } else {
            val anythingItems = feed.anythingItems
            if (!anythingItems.isNullOrEmpty()) {
                if (isAlbum) {
                    val ladderItems = ArrayList<AdapterItem>()
                    for (item in anythingItems) {
                        // Missing fields become empty strings, and a missing categoryTag puts the
                        // item in tier "1".
                        ladderItems.add(AdapterItem(
                            ProductInfo(
                                id = item.itemId ?: "",
                                title = item.itemTitle ?: "",
                                logo = item.itemLogo ?: "",
                                input1 = "",
                                input2 = "",
                                input3 = ""
                            ),
                            categoryId = item.categoryTag ?: "1"
                        ))
                    }
                    intent.putParcelableArrayListExtra("KEY_LADDER_ITEMS", ladderItems)
                } else {
                    val list = ArrayList<ProductInfo>()
                    for (item in anythingItems) {
                        list.add(ProductInfo(
                            id = item.itemId ?: "",
                            title = item.itemTitle ?: "",
                            logo = item.itemLogo ?: "",
                            input1 = "",
                            input2 = "",
                            input3 = ""
                        ))
                    }
                    intent.putParcelableArrayListExtra("KEY_ITEMS", list)
                }
            }
        }
        // If both item sources are empty, the editor starts with only the cover extra.
        context.startActivity(intent)
    }
    
    private fun applyContainerBackgrounds() {
        val root = binding.root
        val context = root.context
        val likeDislikeContainer = binding.likeDislikeContainer
        val rankButton = binding.rankButton
        // Each view gets its own drawable instance, because one drawable instance cannot serve as
        // the background of two views at once.
        likeDislikeContainer.background = createRippleBackground(context, 10)
        rankButton.background = createRippleBackground(context, 10)
    }
    
    private fun createRippleBackground(context: Context, radiusDp: Int): RippleDrawable {
        val cardColorValue = ThemeManager.getTheme().cardColor
        val borderColorValue = ThemeManager.getTheme().borderColor
        val colorControlHighlight = ResourceUtils.resolveColorAttr(context, android.R.attr.colorControlHighlight)
        val cornerRadiusPx = DimensionUtils.dpToPxFloat(radiusDp)
        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cornerRadiusPx
            setColor(cardColorValue)
            val strokePx = DimensionUtils.dpToPxInt(1)
            setStroke(strokePx, borderColorValue)
        }
        val rippleColor = ColorStateList.valueOf(colorControlHighlight)
        // With a null mask, the ripple is clipped to the rounded card layer, so it keeps the 10dp
        // corners and 1dp border shape.
        return RippleDrawable(rippleColor, gradientDrawable, null)
    }
    
    companion object
}
