/*
 * Binds a fixed notice row in the chat list: it sets the notice text, tints the container with the
 * theme accent colour at low opacity, and registers the holder as the binding's click listener.
 */
package com.braritro.market.view.message.viewholder

import android.graphics.drawable.ColorDrawable
import android.view.View
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.LayoutChatDeadlineAlertBinding
import com.braritro.market.model.HolderItem
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

class ChatDeadlineAlertViewHolder(
        itemView: View,
        onItemClick: OnItemClickListener?
) : GenericBindHolder<LayoutChatDeadlineAlertBinding, HolderItem>(itemView, onItemClick) {

    override fun bind(entity: HolderItem) {
        binding.alertText.text =
                "私信聊天记录仅保存一年，请及时备份重要数据"

        val cd = ColorDrawable(ThemeManager.getInstance().colorAccent)
        // ColorDrawable alpha runs from 0 to 255, so 26 gives about 10 percent opacity (26 / 255 ≈
        // 0.10) over the accent colour.
        cd.alpha = 26
        binding.alertContainer.background = cd

        binding.clickListener = this
        binding.executePendingBindings()
    }

    companion object
}
