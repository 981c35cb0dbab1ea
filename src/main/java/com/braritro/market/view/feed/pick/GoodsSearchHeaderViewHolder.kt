/*
 * Binds the goods search header by making this holder the layout's click listener; the bound data
 * is ignored, so every bind sets the same listener.
 */
package com.braritro.market.view.feed.pick

import android.view.View
import com.braritro.market.databinding.ItemGoodsSearchHeaderBinding
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener

class GoodsSearchHeaderViewHolder(itemView: View,
                                  itemActionHandler: OnItemClickListener)
    : BindingViewHolder(itemView, itemActionHandler) {

    override fun bind(data: Any?) {
        (binding as ItemGoodsSearchHeaderBinding).clickListener = this
    }

    companion object
}
