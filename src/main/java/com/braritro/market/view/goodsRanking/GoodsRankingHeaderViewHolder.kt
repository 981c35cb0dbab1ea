/*
 * Binds the ranking detail header from the view model's current UI state rather than from the item
 * passed in, and routes taps on its containers to the view model or to screen navigation. A like
 * first needs a login check and then a toggle on the view model. Only when the toggle reports
 * success is the fresh state re-read, and the icon and count are redrawn behind a click animation.
 * The cover image is loaded as a bitmap with rounded corners.
 */
package com.braritro.market.view.goodsRanking

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemGoodsRankinkHeaderBinding
import com.braritro.market.extend.RectUtils
import com.braritro.market.extend.setOnClickCallback
import com.braritro.market.imageloader.ImageRequests
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.DataManager
import com.braritro.market.view.goodsRanking.model.RankingDetailUiState
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.viewholder.BindingViewHolder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class GoodsRankingHeaderViewHolder(
    itemView: View,
    bindingComponent: DataBindingComponent?,
    goodsViewModel: RankingDetailViewModel
): BindingViewHolder(itemView, bindingComponent) {

    private val viewModel: RankingDetailViewModel = goodsViewModel

    private val binding = getBinding() as ItemGoodsRankinkHeaderBinding

    /**
     * The uid comes from the state captured at bind time.
     */
    private fun onUserClick(value: RankingDetailUiState, view: View) {
        val globalUid = value.uid
        ActionManager.startUserSpaceActivity(context, globalUid)
    }

    /**
     * Does nothing unless the user is logged in and the toggle succeeds. On success it reads the
     * state again, because the bind-time snapshot still holds the old flag and count.
     */
    private fun onLikeClick(value: RankingDetailUiState, view: View) {
        if (viewModel.checkLogin()) {
            // The view model sends the like (or its withdrawal) and flips the stored flag and count.
            if (viewModel.toggleFavorite()) {
                val current = viewModel.uiState.value
                updateLikeState(current.isLiked, current.likeNum, true)
            }
        }
    }

    /**
     * Sets the page in the UI state to 1; copy keeps every other field.
     */
    private fun onInviteClick(view: View) {
        viewModel.updateUI { it.copy(page = 1) }
    }

    private fun onReplyClick(view: View) {
        viewModel.startRecommend(context)
    }

    private fun onInviteContainerClick(view: View) {
        viewModel.startInvite(context)
    }

    /**
     * Runs as the click animation's callback, so the icon and count change only when RectUtils
     * invokes it.
     */
    private fun animateLikeState(likeNum: Int, hasLiked: Boolean) {
        val binding = binding
        // liked / not liked icon resources
        val imageBackground = if (hasLiked) {
            2131231934
        } else {
            2131820575
        }
        // A count of 5 shows "5"; zero or below shows the placeholder label instead.
        binding.nameText.text = if (likeNum > 0) likeNum.toString() else "赞"
        binding.likeImageView.setImageResource(imageBackground)
    }

    /**
     * With animate set, the update is deferred to the animation callback and the method returns
     * early; otherwise icon and count are set at once. The one caller shown passes true.
     */
    private fun updateLikeState(hasLiked: Boolean, likeNum: Int, animate: Boolean) {
        if (animate) {
            val likeImageView = binding.likeImageView
            RectUtils.animateClick(likeImageView) {
                animateLikeState(likeNum, hasLiked)
            }
            return
        }
        val imageBackground = if (hasLiked) {
            2131231934
        } else {
            2131820575
        }
        binding.nameText.text = if (likeNum > 0) likeNum.toString() else "赞"
        binding.likeImageView.setImageResource(imageBackground)
    }

    /**
     * The data argument is ignored; every bind reads the view model's current state.
     */
    override fun bindData(data: Any?) {
        val value: RankingDetailUiState = viewModel.uiState.value
        binding.setRankingHeader(value)
        // Applies the bound state immediately, before the fields below are set by hand.
        binding.executePendingBindings()
        // The label depends on whether the header's uid matches the logged-in session's uid.
        val inviteText = if (value.uid == DataManager.getInstance().getLoginSession().getUid()) "我要添加" else "我要推荐"
        binding.dateText.text = inviteText
        val imageBackground = if (value.isLiked) {
            2131231934
        } else {
            2131820575
        }
        binding.likeImageView.setImageResource(imageBackground)
        val likeNum = value.likeCountText
        // Empty count text falls back to a fixed label, as does the reply count below.
        binding.nameText.text = likeNum.ifEmpty {
            "赞"
        }
        val replyNum = value.replyCountText
        binding.countText.text = replyNum.ifEmpty {
            "回复"
        }
        // Each listener captures value from this bind, so later state changes reach them only
        // after the next bindData.
        binding.actionContainer.setOnClickListener {
            onUserClick(value, it)
        }
        binding.headerContainer.setOnClickListener {
            onLikeClick(value, it)
        }
        binding.rankContainer.setOnClickListener {
            onInviteClick(it)
        }
        binding.recommendView.setOnClickListener {
            onReplyClick(it)
        }
        binding.inviteContainer.setOnClickCallback {
            onInviteContainerClick(it)
        }
        // Corners are rounded with radius 8 and margin 4.
        ImageRequests.with(context)
            .asBitmap()
            .load(value.imageUrl)
            .transform(RoundedCornersTransformation(8, 4))
            .into(binding.iconImage)
    }

    companion object
}
