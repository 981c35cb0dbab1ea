/*
 * Binds a Topic into a child row for modifying nodes, passing no item click handler to the base
 * holder. Its subtitle gets a red tint with a 0.1-alpha background and 0.8-alpha text.
 */
package com.braritro.market.view.feed

import android.graphics.Color
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemModifyNodesChildBinding
import com.braritro.market.model.Topic
import com.braritro.market.util.ColorUtils
import com.braritro.market.viewholder.GenericBindHolder

open class FeedModifyNodeChildViewHolder(
    itemView: View,
    component: DataBindingComponent
) : GenericBindHolder<ItemModifyNodesChildBinding, Topic>(itemView, component, null) {


    override fun bind(data: Topic) {
        binding.topic = data
        binding.clickListener = this
        val backgroundColor = ColorUtils.adjustAlpha(Color.RED, 0.1f)
        binding.subtitleView.setBackgroundColor(backgroundColor)
        binding.subtitleView.setTextColor(ColorUtils.adjustAlpha(Color.RED, 0.8f))

        // Applies the bound topic at once, so a recycled row never shows the old topic.
        binding.executePendingBindings()
    }

    companion object
}
