/*
 * Binds a Goods item into a grid card and routes taps on it. bindData sets the binding and a title
 * that falls back from title to goodsTitle to empty, with deduplicated tags coloured by
 * styleMallTag. It then applies the same column-based margins, title lines and action visibility
 * as the feed grid, with no price. onClick reads the item from the binding and sends it to either
 * the direct goods page or its URL, logging each click.
 */
package com.braritro.market.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemPearGoodsGridBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.getIntExtra
import com.braritro.market.extend.holderAdapter
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Goods
import com.braritro.market.util.ColorUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.base.BaseFragment
import textwithtags.setTextAndTags

class GridPearGoodsViewHolder(itemView: View, component: DataBindingComponent) :
    GenericBindHolder<ItemPearGoodsGridBinding, Goods>(itemView, component) {

    companion object

    /**
     * Per-column settings: the margin in pixels, the title line count, and whether the action text
     * may show.
     */
    private data class GridFeedGoodsUIConfig(
        val marginSize: Int,
        val titleLines: Int,
        val actionTextVisible: Boolean
    )

    /**
     * Both views route to onClick, which dispatches on the view id.
     */
    init {
        ViewUtils.setClickListener(binding.actionView, this)
        ViewUtils.setClickListener(binding.coolapkCardView, this)
    }

    /**
     * Compares the tag view's tag with mallName by equality. The background is a rounded rectangle
     * with 4dp corners, filled with the text colour at 10% alpha.
     */
    private fun styleMallTag(item: Goods, textView: TextView) {
        // The mall's own tag is highlighted in red, other tags are grey
        val colorInt = when (textView.tag) {
            item.mallName -> 0xFFF44336.toInt()
            else -> 0xFF757575.toInt()
        }
        val drawable = GradientDrawable().apply {
            gradientType = GradientDrawable.RECTANGLE
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DimensionUtils.dpFloat(4f)
            setColor(ColorUtils.adjustAlpha(colorInt, 0.1f))
        }
        textView.background = drawable
        textView.setTextColor(colorInt)
    }

    override fun onClick(view: View) {
        // Only unlisted view ids reach super.onClick, so the base handling is skipped for the
        // action button and the card.
        val item = binding.goods ?: return
        when (view.id) {
            R.id.action_view -> {
                // The action button opens direct goods whatever isDirect holds.
                ActionManagerCompat.openDirectGoods(context, item)
                StatisticHelper.getHelper().logClick(
                    (bindingComponent as? FragmentBindingComponent)?.getFragment()
                        ?.let { it as? BaseFragment }?.getPageName(),
                    item, adapterPosition, holderAdapter
                )
            }
            R.id.coolapk_card_view -> {
                // Only 1 opens the goods in-app. Otherwise goodsUrl opens with the title and
                // subtitle.
                if (item.isDirect == 1) {
                    ActionManagerCompat.openDirectGoods(context, item)
                } else {
                    ActionManagerCompat.openGoodsUrl(
                        context, item.goodsUrl, item.title, item.subTitle
                    )
                }
                StatisticHelper.getHelper().logClick(
                    (bindingComponent as? FragmentBindingComponent)?.getFragment()
                        ?.let { it as? BaseFragment }?.getPageName(),
                    item, adapterPosition, holderAdapter
                )
            }
            else -> super.onClick(view)
        }
    }

    override fun bindData(data: Goods) {
        binding.goods = data
        val title = data.title ?: data.goodsTitle ?: ""
        // distinct drops duplicate tags. The trailing block's receiver is each tag's TextView,
        // which is what gets passed to styleMallTag.
        binding.textTagsView.setTextAndTags(
            title, data.tags.distinct()
        ) { styleMallTag(data, this) }
        binding.executePendingBindings()
        // Margins, title lines and action visibility depend on the grid column count
        val cols = data.getIntExtra("cols", 1)
        // A missing extra counts as 1. For example, cols 3 gives 4dp margins and 3 lines, and any
        // value outside 1 to 3 gives 2dp with the action text hidden.
        val uiConfig = when (cols) {
            1 -> GridFeedGoodsUIConfig(
                DimensionUtils.dp(8), 2, true
            )

            2 -> GridFeedGoodsUIConfig(
                DimensionUtils.dp(6), 3, true
            )

            3 -> GridFeedGoodsUIConfig(
                DimensionUtils.dp(4), 3, true
            )

            else -> GridFeedGoodsUIConfig(
                DimensionUtils.dp(2), 3, false
            )
        }
        // The cast needs the parent to give MarginLayoutParams. Reassigning the params asks for a
        // new layout.
        binding.textTagsView.root.layoutParams = (binding.textTagsView.root.layoutParams
            as ViewGroup.MarginLayoutParams).apply {
                leftMargin = uiConfig.marginSize
                rightMargin = uiConfig.marginSize
                topMargin = uiConfig.marginSize
                bottomMargin = uiConfig.marginSize
            }
        binding.bottomView.layoutParams = (binding.bottomView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = uiConfig.marginSize
            rightMargin = uiConfig.marginSize
            bottomMargin = uiConfig.marginSize
        }
        binding.textTagsView.textView.setLines(uiConfig.titleLines)
        // Only the column settings decide this; hideActionButton and the button title are not
        // consulted here.
        binding.actionTextView.setVisibility(if (uiConfig.actionTextVisible) View.VISIBLE else View.GONE)
    }
}
