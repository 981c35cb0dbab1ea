/*
 * Shows a feed goods item by nesting a goods card view inside the item layout and routing that
 * card's clicks. The card is built lazily on first use of feedBinding, attached into binding.space
 * with zero top, left and right margins, and filled on each bindData call. bindData points the
 * card's root and action views back at this holder, so onClick handles them. The buy id and the
 * title id each open either the mall or the goods page and record a statistic, and every other id
 * goes to the superclass.
 */
package com.braritro.market.view.goods

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemFeedGoodsInfoBinding
import com.braritro.market.databinding.ItemGoodsV10Binding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.getTrackingName
import com.braritro.market.extend.setupClickListener
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.FeedGoods
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.cardlist.CardListUtils
import com.braritro.market.view.feed.reply.FeedReplyListFragmentV8
import com.braritro.market.viewholder.EntityConverter
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.GoodsCardBinder

open class GoodsV10ViewHolder(itemView: View,
                              component: DataBindingComponent) : GenericBindHolder<ItemGoodsV10Binding, FeedGoods>(itemView, component, null) {

    /**
     * Created once per holder and kept across rebinds; the first read of feedBinding, whether from
     * bindData or onClick, inflates and attaches the card.
     */
    private val lazyFeedBinding = lazy { createFeedBinding(component, this) }

    private val feedBinding
        get() = lazyFeedBinding.value

    override fun onClick(view: View) {
        val item = binding.goods
        if (item != null) {
            when (view.id) {
                R.id.item_text_buy -> {
                    // Only a value of exactly 1 opens the mall; any other value opens the goods
                    // page, and a null id is passed as an empty string.
                    if (item.getButtonClickToBuy() == 1) {
                        ActionManagerCompat.openMall(context, item.id.orEmpty(), item.mallName)
                    } else {
                        ActionManagerCompat.openGoods(context, item.id.orEmpty())
                    }
                    // The tracked title is the action view's current text, which is buttonTitle
                    // whenever bindData set one.
                    val title = feedBinding.getBinding<ItemFeedGoodsInfoBinding>().actionView.text
                    StatisticHelper.getFeedHelper().trackClick(item, getTrackingName(this), title.toString())
                }
                R.id.item_text_title -> {
                    if (item.getItemClickToBuy() == 1) {
                        ActionManagerCompat.openMall(context, item.id.orEmpty(), item.mallName)
                    } else {
                        ActionManagerCompat.openGoods(context, item.id.orEmpty())
                    }
                    StatisticHelper.getFeedHelper()
                        .trackItemClick(((component as? FragmentBindingComponent)?.fragment as? BaseFragment)?.getPageName(), item, adapterPosition, getTrackingName(this))
                    val listener = CardListUtils.getCardClickListener(this)
                    listener?.onCardClick(item, this)
                }

                else -> super.onClick(view)
            }
        }
    }

    override fun bindData(item: FeedGoods) {
        // Only inside FeedReplyListFragmentV8 is the card background set to colorCardBackground.
        if ((component as? FragmentBindingComponent)?.fragment is FeedReplyListFragmentV8) {
            binding.cardView.setDefaultBackgroundColor(ResourceUtils.getColor(context, R.color.colorCardBackground))
        }
        binding.goods = item
        val extraInfo = EntityConverter.toEntity(item)
        // With an extra title, a copy with url cleared is bound; for example extraTitle "Sale"
        // gives a copy with url "" and extraTitle "Sale", and without one the converted entity is
        // used as is.
        val entity = item.getExtraTitle()?.let {
            extraInfo.copy(url = "", extraTitle = it)
        } ?: extraInfo
        feedBinding.bindItem(entity)
        val feedGoodsInfoBinding = feedBinding.getBinding<ItemFeedGoodsInfoBinding>()
        feedGoodsInfoBinding.itemView.setBackground(null)
        // The card's own click handling is removed first, then this holder becomes the listener so
        // taps reach onClick.
        feedGoodsInfoBinding.itemView.setupClickListener(null)
        feedGoodsInfoBinding.itemView.setOnClickListener(this)
        feedGoodsInfoBinding.actionView.setOnClickListener(this)
        val title = item.buttonTitle
        // A null or blank buttonTitle leaves whatever text bindItem put on the action view.
        if (!title.isNullOrBlank()) {
            feedGoodsInfoBinding.actionView.text = title
        }
        binding.executePendingBindings()
        // Hidden only when getHideActionButton() returns 1; any other value shows the button.
        feedGoodsInfoBinding.actionView.visibility = if (item.getHideActionButton() == 1) View.GONE else View.VISIBLE
    }

    fun release() {
    }

    companion object {
        private fun createFeedBinding(dataBindingComponent: DataBindingComponent, holder: GoodsV10ViewHolder): GoodsCardBinder {
            val feedBinding = GoodsCardBinder(dataBindingComponent)
            val inflater = LayoutInflater.from(holder.context)
            // Inflated with cardView as parent, but the view is then added into binding.space.
            val view = feedBinding.createView(inflater, holder.binding.cardView)
            ViewUtils.addView(holder.binding.space, view)
            val feedView = feedBinding.view
            // The cast throws ClassCastException if the card view's layout params are not margin
            // params.
            val layoutParams = feedView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = DimensionUtils.dp(0)
            layoutParams.leftMargin = DimensionUtils.dp(0)
            layoutParams.rightMargin = DimensionUtils.dp(0)
            feedView.layoutParams = layoutParams
            return feedBinding
        }
    }
}
