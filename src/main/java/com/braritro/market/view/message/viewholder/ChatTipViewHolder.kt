/*
 * Binds a tip row in the chat list from an Entity. A "time" template shows plain
 * secondary-coloured text in a 24dp-high container. Any other template shows light grey text on a
 * rounded background in a 14dp container.
 */
package com.braritro.market.view.message.viewholder

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemMessageExtraBinding
import com.braritro.market.model.Entity
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

class ChatTipViewHolder(
        itemView: View,
        component: DataBindingComponent,
        onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemMessageExtraBinding, Entity>(itemView, component, onItemClick) {

    override fun bind(message: Entity) {
        binding.entity = message

        // The same params object is changed and then assigned back. Reassigning layoutParams
        // triggers a new layout, so the height change takes effect.
        val layoutParams = binding.container.layoutParams

        if (message.entityTemplate == "time") {
            binding.messageText.setTextColor(ThemeManager.getInstance().secondaryTextColor)
            binding.messageText.background = null
            // dpToPx scales by screen density; for example, 24dp is 48px at density 2.
            layoutParams.height = DensityUtils.dpToPx(context, 24f)
        } else {
            binding.messageText.setTextColor(ResourceUtils.getColor(context, R.color.material_grey_100))
            binding.messageText.background = ResourceUtils.getDrawable(context, R.drawable.shape_round_rect_solid_33)
            layoutParams.height = DensityUtils.dpToPx(context, 14f)
        }
        binding.container.layoutParams = layoutParams
        // Applies the bound entity now, so a recycled row does not show the previous tip.
        binding.executePendingBindings()
    }

    companion object
}
