/*
 * Binds one row of a goods ranking list and routes its taps to navigation, tracking and voting.
 * bind() looks up the item by index in either the top or the further list of the shared
 * RankingDetailViewModel, then fills the rank badge, the text, a horizontal thumbnail strip and
 * the vote and comment footer. The text step reads the holder field expandedLines, which bind()
 * resets before calling it and the text container's click listener later flips. A vote tap updates
 * the footer at once with the expected result, then asks the view model to record the vote.
 */
package com.braritro.market.viewholder.v8

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.databinding.ItemGoodsRankingDataItemBinding
import com.braritro.market.extend.TextStyleHelper
import com.braritro.market.extend.makeVisible
import com.braritro.market.extend.setEllipsizeText
import com.braritro.market.extend.updateMargins
import com.braritro.market.extend.setClickAction
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpSize
import com.braritro.market.log.LogManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.HolderItem
import com.braritro.market.ThemeManager
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.StringUtils
import com.braritro.market.util.DrawableUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.SpanUtils
import com.braritro.market.view.contact.remark.UserRemarkHelper
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem
import com.braritro.market.view.goodsRanking.GoodsRankingActions
import com.braritro.market.view.product.TypefaceUtils
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.widget.UserClickableSpan
import holder.BindableHolder
import bindingadapter.ImageLoaderHelper

/**
 * goodsViewModel is the only source of item data: bind() reads its lists and UI state, and the
 * vote and context-menu actions go back to it.
 */
class FeedGoodsRankingItemViewHolder(
    itemView: View,
    component: DataBindingComponent,
    private val goodsViewModel: RankingDetailViewModel,
) :
    BindingViewHolder(itemView, component, null), BindableHolder {

    /**
     * The layout's binding must be an ItemGoodsRankingDataItemBinding, otherwise construction
     * fails with a ClassCastException.
     */
    private val binding = getBinding() as ItemGoodsRankingDataItemBinding
    /**
     * Line limit for the collapsed or expanded state, where Int.MAX_VALUE means fully expanded. It
     * is a holder field and is reset to collapsed on each bind.
     */
    private var expandedLines = 6

    /**
     * Runs once per holder rather than per bind, so this typeface, colour and layout manager stay
     * in place when the holder is recycled for other items.
     */
    init {
        binding.rankingIndexView.typeface = TypefaceUtils.getTypeface(context)
        binding.rankingIndexView.setTextColor(ResourceUtils.getColor(context, R.color.goods_ranking_index))
        binding.imageContainer.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setPadding(8.dp, 4.dp, 8.dp, 0.dp)
            setClipChildren(false)
            // With clipping off, thumbnails and their margins may draw into the 8dp side and 4dp
            // top padding instead of being cut at its edge.
            setClipToPadding(false)
        }
    }

    override fun onClick(view: View) {
        // rankingItem is set only in bind(), so clicks that arrive before the first bind are
        // dropped.
        if (binding.rankingItem == null) {
            return
        }
        view.id
        super.onClick(view)
    }

    override fun recycle() {
    }

    @SuppressLint("SetTextI18n")
    override fun bind(data: Any?) {
        // Any data that is not a HolderItem throws a ClassCastException here.
        val holderData = data as HolderItem
        // Resetting here keeps a recycled holder from carrying the expanded state of its previous
        // item into the new one.
        expandedLines = 6
        val isTopGoods = holderData.entityType == "TOP_RANKING_LIST"
        val list = if (isTopGoods) goodsViewModel.topGoods.value else goodsViewModel.moreGoods.value
        // intValue is the index into whichever list was chosen; an index outside that list throws.
        val goodsItem = GoodsRankingItem.from(list[holderData.intValue])
        binding.goodsView.setOnClickListener { onBuyClick(goodsItem, it) }

        for (view in arrayOf(binding.itemView, binding.textViewContainer, binding.goodsView)) {
            view.setOnLongClickListener { onItemLongClick(goodsItem, it) }
        }

        // Only top-list rows get a rank, equal to their list index; every other row gets -1 and
        // its badge is hidden. Example: index 0 shows the first-place icon with "1", while index 5
        // shows the generic icon with "6".
        val order = when {
            isTopGoods -> holderData.intValue
            else -> -1
        }
        if (order < 0) {
            binding.rankingIndexView.visibility = View.GONE
            binding.rankingIconView.visibility = View.GONE
        } else {
            binding.rankingIndexView.visibility = View.VISIBLE
            binding.rankingIconView.visibility = View.VISIBLE
            binding.rankingIconView.setImageResource(
                when (order) {
                    0 -> R.drawable.ic_top_list_first
                    1 -> R.drawable.ic_top_list_second
                    2 -> R.drawable.ic_top_list_third
                    else -> R.drawable.ic_top_list_others
                }
            )
            binding.rankingIndexView.text = (order + 1).toString()
        }
        // Must run after the reset above, because bindText() uses expandedLines for its collapsed
        // line limit.
        bindText(goodsItem)
        bindImages(goodsItem)
        binding.itemView.setOnClickListener({ onItemClick(goodsItem, it) })

        binding.rankingItem = goodsItem
        // The contentText settings below come after this call, so they take effect after the
        // pending layout expressions have been applied.
        binding.executePendingBindings()

        if (goodsItem.header != null) {
            binding.contentText.maxLines = 3
            ImageLoaderHelper.setMarkdownText(binding.contentText, goodsItem.header)
            binding.moreContainer.setOnClickListener { onDetailClick(goodsItem, it) }
        }
        val showFooter = goodsViewModel.uiState.value.isVoteEnabled
        // The footer is hidden only when replies are off and voting is off; if either is on, it
        // shows and each button's visibility follows its own flag.
        if (!goodsItem.canReply && !showFooter) {
            binding.actionContainer.visibility = View.GONE
        } else {
            binding.actionContainer.visibility = View.VISIBLE
            binding.voteView.visibility = if (showFooter) View.VISIBLE else View.GONE

            binding.updateVoteView(goodsItem.isVoted, goodsItem.voteCount)
            binding.voteView.setOnClickListener { onVoteClick(goodsItem, it) }

            binding.commentView.visibility = if (goodsItem.canReply) View.VISIBLE else View.GONE
            binding.commentView.setOnClickListener { onReplyClick(goodsItem, it) }
        }
    }

    /**
     * Builds a new adapter on each bind. Passing false to swapAdapter keeps the views already in
     * the strip rather than removing and recycling them.
     */
    private fun bindImages(uiData: GoodsRankingItem) {
        if (uiData.imageUrls.isNotEmpty()) {
            binding.imageContainer.swapAdapter(
                object : RecyclerView.Adapter<ImageViewHolder>() {
                    // Thumbnail URLs are computed once per adapter; the viewer receives both the
                    // original and thumbnail arrays plus the tapped position.
                    private val urls = uiData.imageUrls.map { ImageUrlUtils.toThumbnailUrl(it) }

                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ) = ImageViewHolder(ImageView(context))

                    override fun onBindViewHolder(
                        holder: ImageViewHolder,
                        position: Int
                    ) {
                        holder.loadImage(urls[position])
                        holder.itemView.setOnClickListener {
                            ActionManagerCompat.showImageViewer(
                                ContextUtils.getActivity(context)!!,
                                uiData.imageUrls.toTypedArray(),
                                urls.toTypedArray(),
                                position
                            )
                        }
                    }

                    // Matches urls.size because map keeps one entry per source URL.
                    override fun getItemCount() = uiData.imageUrls.size
                },
                false
            )
            binding.imageContainer.isVisible = true
        } else {
            binding.imageContainer.isVisible = false
        }
    }

    /**
     * Builds the coloured text, adds an optional tappable author prefix and a coloured ellipsis
     * suffix, and then chooses a fixed or a toggleable line limit.
     */
    private fun bindText(uiData: GoodsRankingItem) {
        if (uiData.text.isEmpty()) {
            binding.textViewContainer.isVisible = false
            return
        }
        binding.textViewContainer.isVisible = true
        val text = SpanUtils.createColoredSpan(uiData.text, ThemeManager.getAppTheme().primaryColor, null)
        uiData.author?.let { user ->
            val name = UserRemarkHelper.getRemarkNameByStringUid(user.uid ?: "").ifEmpty { user.userName }
            SpannableStringBuilder("$name: ").also {
                val padding = DensityUtils.dpToPx(context, 24f)
                // A 24dp drawable span goes at the very front, and the clickable span set next
                // covers both it and the "name: " text, so taps on either open the user link.
                it.insert(0, TextStyleHelper.getDrawableSpan(padding))
                it.setSpan(
                    UserClickableSpan(StringUtils.toUserUrl(user.uid ?: "")),
                    0,
                    it.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.apply { text.insert(0, this) }
        }
        // Items with a URL get a fixed six-line preview and a non-interactive container; the URL
        // is opened by the row's own click handler instead.
        if (uiData.url.isNotEmpty()) {
            val spanMore = SpannableStringBuilder("…查看更多").apply {
                setSpan(
                    ForegroundColorSpan(ThemeManager.getAppTheme().primaryColor),
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.textViewContainer.apply {
                setOnClickListener(null)
                isClickable = false
                isLongClickable = false
                background = null
            }
            binding.textView.setEllipsizeText(6, text, spanMore)
        } else {
            val spanMore = SpannableStringBuilder("…展开").apply {
                setSpan(
                    ForegroundColorSpan(ThemeManager.getAppTheme().primaryColor),
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.textViewContainer.apply {
                background = DrawableUtils.getRipple(context)
                isLongClickable = true
            }
            binding.textView.setEllipsizeText(expandedLines, text, spanMore)
            // Tapping toggles between the collapsed (6 lines) and the fully expanded text
            binding.textViewContainer.setOnClickListener {
                // The listener captures this bind's text and suffix and writes the holder field,
                // so the chosen state lasts until the next bind() resets it to 6.
                expandedLines = if (expandedLines == Int.MAX_VALUE) 6 else Int.MAX_VALUE
                binding.textView.setEllipsizeText(expandedLines, text, spanMore)
            }
        }

    }

    private fun onDetailClick(
        rankingItem: GoodsRankingItem,
        view: View,
    ) {
        ActionManagerCompat.openUrl(context, rankingItem.url, null)
    }

    private fun onBuyClick(
        rankingItem: GoodsRankingItem,
        view: View,
    ) {
        // Both events are tracked before the navigation call, with the goods id as the second
        // event's value.
        StatisticHelper.getInstance().apply {
            trackEvent("goodslist", "购买跳转")
            trackEvent("goodslistgoods", rankingItem.goodsId)
        }
        ActionManagerCompat.openGoods(context, rankingItem.goodsId)
    }

    private fun onItemLongClick(
        rankingItem: GoodsRankingItem, view: View
    ): Boolean {
        GoodsRankingActions.showContextMenu(context, rankingItem, goodsViewModel)
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true
    }

    private fun onItemClick(rankingItem: GoodsRankingItem, view: View) {
        // A tap does nothing when the item has no URL.
        if (rankingItem.url.isNotEmpty()) {
            ActionManagerCompat.openUrl(context, rankingItem.url)
        }
    }

    private fun onVoteClick(
        rankingItem: GoodsRankingItem,
        view: View,
    ) {
        // Nothing happens without a current activity, when the user is not logged in, or while a
        // vote for this item is already in progress.
        ThemeManager.currentActivity()?.let { activity ->
            @Suppress("TooGenericExceptionCaught")
            try {
                if (UserActionHelper.isLoggedIn(activity) && !goodsViewModel.isVoting(rankingItem.itemId)) {
                    binding.voteIcon.makeVisible()
                    run {
                        // Shows the expected result before the view model confirms it. Example:
                        // voted with 10 votes shows unvoted with 9, and unvoted with 10 shows
                        // voted with 11. rankingItem itself is not changed here, so the next bind
                        // shows whatever it holds.
                        binding.updateVoteView(
                            !rankingItem.isVoted,
                            if (rankingItem.isVoted) rankingItem.voteCount - 1 else rankingItem.voteCount + 1
                        )
                        if (rankingItem.isVoted) {
                            StatisticHelper.getInstance().trackEvent("goodslist", "取消投票")
                        } else {
                            StatisticHelper.getInstance().trackEvent("goodslist", "投票")
                        }
                        goodsViewModel.voteGoods(rankingItem.itemId)
                    }
                }
            } catch (e: RuntimeException) {
                // A RuntimeException from the login check, the view update or the vote call is
                // logged and not rethrown.
                LogManager.getLogger().error("checkLogin", e)
            }
        }
    }

    private fun onReplyClick(
        rankingItem: GoodsRankingItem,
        view: View,
    ) {
        ActionManagerCompat.openUrl(context, rankingItem.url)
    }

    companion object {

        val iconViewId = View.generateViewId()
        val indexViewId = View.generateViewId()

        /**
         * The flag picks both colour and icon. A positive count is shown as its number and zero or
         * less shows the fixed label instead; for example, 0 shows the label and 3 shows "3".
         */
        private fun ItemGoodsRankingDataItemBinding.updateVoteView(voted: Boolean, count: Int) {
            val color = when (voted) {
                true -> ThemeManager.getAppTheme().primaryColor
                else -> ThemeManager.getAppTheme().secondaryColor
            }
            val icon = when (voted) {
                true -> R.drawable.ic_digg_on
                else -> R.drawable.ic_digg_off
            }
            voteIcon.setImageResource(icon)
            voteIcon.setColorFilter(color)
            voteText.setTextColor(color)
            val text = when {
                count > 0 -> count.toString()
                else -> "投票"
            }
            voteText.text = text
        }

    }

    private class ImageViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {

        fun loadImage(url: String) {
            // New layout params replace the old ones on every load, giving a 60dp square with 4dp
            // side margins. The top margin is applied afterwards because setting these params
            // would otherwise discard it.
            itemView.layoutParams = RecyclerView.LayoutParams(60.dp, 60.dp).apply {
                this.leftMargin = 4.dp
                this.rightMargin = 4.dp
            }
            itemView.updateMargins(top = 8.dpSize)
            val view = itemView as ImageView
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            val context = view.context
            // The placeholder drawable is shown until the thumbnail has loaded.
            ThemeManager.getImageLoader().loadImage(
                context,
                url,
                view,
                R.drawable.ic_placeholder_holder,
            )
        }
    }

}
