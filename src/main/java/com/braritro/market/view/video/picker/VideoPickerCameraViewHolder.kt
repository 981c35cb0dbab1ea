/*
 * Binds the camera tile of the video picker grid. Its frame is fixed to a 3:4 ratio once at
 * construction, and each bind of a HolderItem flushes pending bindings and sends frame taps to
 * this holder's inherited click handling.
 */
package com.braritro.market.view.video.picker

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemVideoPickerCameraBinding
import com.braritro.market.model.HolderItem
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener

class VideoPickerCameraViewHolder(
    itemView: View,
    component: DataBindingComponent,
    itemActionHandler: OnItemClickListener
) : BindingViewHolder(itemView, component, itemActionHandler) {

    private val binding: ItemVideoPickerCameraBinding = getBinding() as ItemVideoPickerCameraBinding

    init {
        binding.cameraFrame.setAspectRatio(3f / 4f)
    }

    private fun bindCameraItem() {
        binding.executePendingBindings()
        binding.cameraFrame.setOnClickListener(this)
    }

    override fun bind(data: Any) {
        // Other data types are skipped, so the frame gets no click listener.
        if (data is HolderItem) {
            bindCameraItem()
        }
    }

    companion object
}
