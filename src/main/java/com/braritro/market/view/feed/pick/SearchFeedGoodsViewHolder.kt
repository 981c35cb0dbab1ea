/*
 * Shows one FeedGoods search result through data binding. bindEntity routes clicks on the card,
 * image and title to this holder, converts the entity into the binding's goods variable and tints
 * the title. It then applies the bindings at once and asks for a layout. onClick reads that goods
 * variable back: the open button launches its url with its title, the button container swallows
 * the tap, and other views fall through to the parent handler.
 */
package com.braritro.market.view.feed.pick

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemSearchFeedGoodsBinding
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.FeedGoods
import com.braritro.market.util.DrawableUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.goods.TagSpaceController
import com.braritro.market.viewholder.EntityConverter
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import holder.BindableHolder

class SearchFeedGoodsViewHolder(itemView: View,
                                component: DataBindingComponent,
                                onItemClick: OnItemClickListener?)
    : GenericBindHolder<ItemSearchFeedGoodsBinding, FeedGoods>(
        itemView, component, onItemClick), BindableHolder {


    /**
     * Skips the call when a layout pass is already pending, so repeated binds queue at most one.
     */
    private fun requestLayoutIfNeeded() {
        if (!itemView.isLayoutRequested) {
            itemView.requestLayout()
        }
    }

    /**
     * Built once per holder from the tag space view; onRecycled passes the recycle callback on to
     * it.
     */
    private val tagSpaceHelper: TagSpaceController = TagSpaceController(binding.tagSpaceView, component)

    override fun onClick(view: View) {
        // Clicks that arrive before any goods are bound do nothing.
        val goodsViewHolder = binding.goods ?: return
        when (view.id) {
            R.id.open_btn -> {
                ActionManagerCompat.startAction(context, goodsViewHolder.url, goodsViewHolder.title)
            }
            R.id.btn_container -> {
                // Consumed without any action
            }
            else -> {
                super.onClick(view)
            }
        }
    }

    override fun onRecycled() {
        tagSpaceHelper.onRecycled()
    }

    override fun bindEntity(entity: FeedGoods) {
        ViewUtils.setClickListener(binding.cardView, this)
        ViewUtils.setClickListener(binding.imageContainer, this)
        ViewUtils.setClickListener(binding.titleText, this)
        binding.goods = EntityConverter.convert(entity)
        binding.titleText.background = DrawableUtils.createBackground(context,
                ResourceUtils.getColor(context, R.color.ppapp_color_primary_jd))
        // Applies the new goods now instead of on the next frame, so the layout request below
        // measures the updated content.
        binding.executePendingBindings()
        requestLayoutIfNeeded()
    }

    companion object
}
