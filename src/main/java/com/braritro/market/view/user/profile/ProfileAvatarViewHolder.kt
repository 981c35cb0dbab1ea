/*
 * Binds a profile header row that shows either the signed-in account's avatar or a cover image,
 * chosen by the item's entityType. The click listener is attached once when the holder is built.
 * Each bind sets the item on the binding and flushes pending bindings, then picks the image
 * source, icon margin and placeholder for that type. Images load through ThemeManager.loadImage,
 * with a drawable fallback for each type.
 */
package com.braritro.market.view.user.profile

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemUserProfileAvatarBinding
import com.braritro.market.extend.setIconMargin
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.HolderItem
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

class ProfileAvatarViewHolder(
    itemView: View?,
    bindingComponent: DataBindingComponent?,
    onItemClickListener: OnItemClickListener?
) : GenericBindHolder<ItemUserProfileAvatarBinding, HolderItem>(itemView, bindingComponent, onItemClickListener) {
    init {
        // Registering here rather than in bind gives one listener per holder, which is then reused
        // across recycles.
        ViewUtils.bindClickListener(binding.root, this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
    }

    override fun bind(holderItem: HolderItem) {
        binding.item = holderItem
        binding.executePendingBindings()
        
        // Any other entityType leaves the icon's image and margin as the last bind set them.
        when (holderItem.entityType) {
            "holder_avatar" -> {
                // The avatar comes from the account manager, not from the item, so
                // holderItem.value plays no part for this type.
                val avatar = ApiManager.getInstance().accountManager.avatar
                // The avatar gets a 24 dp margin and the cover 4 dp; dp2px converts dp to pixels
                // for the screen density.
                binding.iconView.setIconMargin(0, DensityUtils.dp2px(context, 24f))
                ThemeManager.getInstance().loadImage(
                    context, avatar, binding.iconView,
                    R.drawable.default_profile_avatar
                )
            }
            "holder_cover" -> {
                val cover = holderItem.value
                binding.iconView.setIconMargin(0, DensityUtils.dp2px(context, 4f))
                ThemeManager.getInstance().loadImage(
                    context, cover, binding.iconView,
                    R.drawable.cover
                )
            }
        }
    }

    companion object {
        /**
         * Kept on the companion so the layout can be looked up before any holder exists.
         */
        fun getLayoutResId() = R.layout.item_user_profile_avatar
    }
}
