/*
 * Binds one video file tile in the picker grid from a TCVideoFileInfo. The label, thumbnail URL
 * and highlight state are set on the binding and flushed at once, and taps on the frame or the
 * overlay go to this holder's inherited click handling.
 */
package com.braritro.market.view.video.picker

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemVideoPickerBinding
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.kk.taurus.playerbase.utils.TimeUtil
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo

class VideoPickerViewHolder(
    itemView: View,
    component: DataBindingComponent,
    itemActionHandler: OnItemClickListener
) : BindingViewHolder(itemView, component, itemActionHandler) {

    private val binding: ItemVideoPickerBinding = getBinding() as ItemVideoPickerBinding

    init {
        binding.pickerFrame.setAspectRatio(3f / 4f)
    }

    private fun bindFileInfo(fileInfo: TCVideoFileInfo) {

        // A fileType of 1 shows an empty label; any other type shows the duration formatted by
        // TimeUtil.
        if (fileInfo.fileType == 1) {
            binding.label.text = ""
        } else {
            binding.label.text = TimeUtil.getTimeSmartFormat(fileInfo.duration)
        }
        binding.imageUrl = fileInfo.fileUri.toString()
        binding.highlighted = fileInfo.isSelected
        binding.executePendingBindings()
        // Both views share this holder as listener, so either tap takes the same click path.
        binding.pickerFrame.setOnClickListener(this)
        binding.overlay.setOnClickListener(this)
    }

    override fun bind(data: Any) {
        if (data is TCVideoFileInfo) {
            bindFileInfo(data)
        }
    }

    companion object
}
