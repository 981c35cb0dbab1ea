package com.braritro.market.viewholder

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemUserBinding
import com.braritro.market.model.User

/** A user's row (item_user): avatar, name and whether the viewer follows them; a tap on the avatar goes to the listener. */
open class UserViewHolder(itemView: View, component: DataBindingComponent?, onItemClick: OnItemClickListener?) :
    GenericBindHolder<ItemUserBinding, User>(itemView, component, onItemClick) {

    init {
        binding.avatarView.setOnClickListener(this)
    }

    override fun bind(user: User) {
        binding.nameView.text = user.userName
        binding.followText.setText(if (user.isFollow == 1) R.string.event_followed else R.string.event_follow)
        ThemeManager.getImageLoader().loadImage(context, user.userAvatar, binding.avatarView)
    }
}
