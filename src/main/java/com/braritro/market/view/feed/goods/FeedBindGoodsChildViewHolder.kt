/*
 * Binds one FeedGoods item into a row: bind hides the close button and hands the layout both the
 * goods and this holder, as its click handler.
 */
package com.braritro.market.view.feed.goods

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemBindGoodsChildBinding
import com.braritro.market.model.FeedGoods
import com.braritro.market.viewholder.GenericBindHolder

@StabilityInferred(parameters = 0)
open class FeedBindGoodsChildViewHolder(
    itemView: View,
    component: DataBindingComponent
) : GenericBindHolder<ItemBindGoodsChildBinding, FeedGoods>(itemView, component, null) {

    companion object {}

    override fun bind(data: FeedGoods) {
        binding.closeView.visibility = View.GONE
        binding.goods = data
        binding.clickHandler = this
        // Applies the bindings now rather than on the next frame, so the row is complete before it
        // is measured.
        binding.executePendingBindings()
    }

}
