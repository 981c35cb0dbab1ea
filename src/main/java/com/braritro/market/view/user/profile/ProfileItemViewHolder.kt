/*
 * Binds a plain profile list row: it sets the item, colors the title from the current theme's
 * primary text color, and shows the icon only for the "holder_user_account" entity type. Unlike
 * the avatar holder, this one binds its click listener again on every bind call.
 */
package com.braritro.market.view.user.profile

import android.text.TextUtils
import android.view.View
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemUserProfileItemBinding
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ViewUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

class ProfileItemViewHolder(view: View?, listener: OnItemClickListener?) : 
    GenericBindHolder<ItemUserProfileItemBinding, HolderItem>(view, listener) {
    
    override fun bind(holderItem: HolderItem?) {
        binding.item = holderItem
        binding.titleView.setTextColor(ThemeManager.getColors().primaryTextColor)
        // TextUtils.equals accepts null, so a null holderItem or entityType hides the icon.
        binding.iconView.visibility =
            if (TextUtils.equals("holder_user_account", holderItem?.entityType)) View.VISIBLE else View.GONE
        ViewUtils.bindClickListener(binding.root, this)
        // Pending bindings are flushed after the direct view changes, so the new item shows at
        // once.
        binding.executePendingBindings()
    }

    companion object {
        fun getLayoutResId() = R.layout.item_user_profile_item
    }
}
