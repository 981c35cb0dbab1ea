/*
 * Binds a FeedGoods item into a grid card and routes taps on it. bindData sets the binding and the
 * tagged title, then sets margins, title line count and action text from the "cols" extra, and
 * finally the price. onClick reads the item back from the binding, so taps before the first
 * bindData do nothing. Card taps also log a click, with a page name only when the binding
 * component is a FragmentBindingComponent.
 */
package com.braritro.market.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemFeedGoodsGridBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.getIntExtra
import com.braritro.market.extend.holderAdapter
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.FeedGoods
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.base.BaseFragment
import textwithtags.setTextAndTags

class GridFeedGoodsViewHolder(itemView: View, component: DataBindingComponent) :
    GenericBindHolder<ItemFeedGoodsGridBinding, FeedGoods>(itemView, component) {

    companion object

    /**
     * Per-column settings: the margin in pixels for the title and bottom areas, the title line
     * count, and whether the action text may show.
     */
    private data class GridFeedGoodsUIConfig(
        val marginSize: Int,
        val titleLines: Int,
        val actionTextVisible: Boolean
    )

    /**
     * Both views report to onClick, which dispatches on the view id.
     */
    init {
        ViewUtils.setClickListener(binding.actionView, this)
        ViewUtils.setClickListener(binding.coolapkCardView, this)
    }

    /**
     * Hides the price when it is null, blank or parses to zero, e.g. "0.00" gives 0.0 and is
     * hidden. A non-numeric "abc" gives null and shows as "￥abc".
     */
    private fun updatePrice(item: FeedGoods) {
        if (item.price.isNullOrBlank() || item.price?.toDoubleOrNull() == 0.0) {
            binding.priceView.visibility = View.GONE
        } else {
            binding.priceView.text = "￥${item.price}"
            binding.priceView.setVisibility(View.VISIBLE)
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // A null item means the holder has not been bound yet.
        val item = binding.feedGoods ?: return
        when (view.id) {
            R.id.action_view -> {
                // Only a value of 1 opens the mall page; anything else opens the detail page. A
                // null id is passed as an empty string.
                if (item.getButtonClickToBuy() == 1) {
                    ActionManagerCompat.openGoodsMall(context, item.id ?: "", item.mallName)
                } else {
                    ActionManagerCompat.openGoodsDetail(context, item.id ?: "")
                }
            }
            R.id.coolapk_card_view -> {
                if (item.getItemClickToBuy() == 1) {
                    ActionManagerCompat.openGoodsMall(context, item.id ?: "", item.mallName)
                } else {
                    ActionManagerCompat.openGoodsDetail(context, item.id ?: "")
                }
                // The page name is null unless the component is a FragmentBindingComponent whose
                // fragment is a BaseFragment, but the click is logged either way. The action
                // button path logs nothing.
                StatisticHelper.getHelper().logClick(
                    (bindingComponent as? FragmentBindingComponent)?.getFragment()
                        ?.let { it as? BaseFragment }?.getPageName(),
                    item, adapterPosition, holderAdapter
                )
            }
        }
    }

    override fun bindData(data: FeedGoods) {
        binding.feedGoods = data
        binding.textTagsView.setTextAndTags(
            data.title ?: "", data.toTags()
        )
        // Flushes the binding expressions now, ahead of the direct view changes below.
        binding.executePendingBindings()
        // Margins, title lines and action visibility depend on the grid column count
        val cols = data.getIntExtra("cols", 1)
        // A missing extra counts as 1. For example, cols 2 gives 6dp margins and 3 lines, while 0,
        // negatives or 4 and up fall to 2dp with the action text hidden.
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
        // The bottom view keeps its top margin.
        binding.bottomView.layoutParams = (binding.bottomView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = uiConfig.marginSize
            rightMargin = uiConfig.marginSize
            bottomMargin = uiConfig.marginSize
        }
        binding.textTagsView.textView.setLines(uiConfig.titleLines)
        binding.actionTextView.setVisibility(if (uiConfig.actionTextVisible) View.VISIBLE else View.GONE)
        binding.actionTextView.text = (data.buttonTitle.takeUnless { it.isNullOrBlank() } ?: "看点评")
        // This decides the final visibility: the text is hidden when hideActionButton is 1 or when
        // the column settings disallow it.
        binding.actionTextView.setVisibility(if (data.hideActionButton == 1 || !uiConfig.actionTextVisible) View.GONE else View.VISIBLE)
        updatePrice(data)
    }
}
