/*
 * Binds the add tile of the custom emotion list: a themed container with an add icon and an
 * emotion icon. The holder itself is set as the container's click listener.
 */
package com.braritro.market.widget.emotion.customEmotion

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemAddEmotionBinding
import com.braritro.market.model.HolderItem
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

@StabilityInferred(parameters = 0)
class CustomEmotionAddViewHolder(itemView: View, component: DataBindingComponent, onItemClick: OnItemClickListener) :
    GenericBindHolder<ItemAddEmotionBinding, HolderItem>(itemView, component, onItemClick) {

    companion object {}

    override fun bind(data: HolderItem) {
        // Rebuilt on every bind, so the tile picks up the current theme's primary colour whenever
        // it is rebound.
        this.binding.containerLayout.setBackground(ColorDrawable(ThemeManager.getInstance().primaryColor))
        this.binding.secondImageView.setImageResource(R.drawable.ic_add)
        this.binding.firstImageView.setImageResource(R.drawable.image_ic_emotion)
        this.binding.containerLayout.setOnClickListener(this)
        // Applies the binding changes now instead of on the next frame.
        this.binding.executePendingBindings()
    }
}
