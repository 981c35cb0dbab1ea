/*
 * Shows a tip row about notifications and handles its taps. bind stores the item's text and its
 * intValue, and tints the background, arrow and icon with the theme primary color. A tap on the
 * layout is tracked, then either asks for the notification permission or opens the notification
 * settings, depending on the stored intValue. A tap on the close view is tracked and reloads the
 * list. A reload reaches the list only when the binding component is a FragmentBindingComponent
 * holding a NotificationListFragment; otherwise nothing reloads.
 */
package com.braritro.market.view.notification

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemNotificationTipBinding
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.HolderItem
import com.braritro.market.util.NotificationTracker
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.ThemeManager

@StabilityInferred(parameters = 0)
class ItemNotificationTipViewHolder constructor(
    itemView: View,
    component: DataBindingComponent,
    onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemNotificationTipBinding, HolderItem>(itemView, component, onItemClick) {

    companion object

    /**
     * This is copied from the entity in bind and picks the tap branch. It stays 0 until bind runs,
     * so a tap before bind opens settings.
     */
    private var intValue: Int = 0

    override fun bind(entity: HolderItem) {
        binding.text = entity.string
        intValue = entity.intValue

        val primaryDrawable = ColorDrawable(
            ThemeManager.getInstance().primaryColor
        )
        // Drawable alpha runs from 0 to 255, so 26 gives roughly 10% opacity. The background is a
        // faint wash of the primary color, while the arrow and icon below use the full color.
        primaryDrawable.alpha = 26
        binding.layout.background = primaryDrawable
        binding.arrowView.imageTintList = ColorStateList.valueOf(
            ThemeManager.getInstance().primaryColor
        )
        binding.iconView.imageTintList = ColorStateList.valueOf(
            ThemeManager.getInstance().primaryColor
        )
        binding.clickListener = this
        binding.executePendingBindings()
    }

    /**
     * A null view matches no branch, so after super.onClick it does nothing.
     */
    override fun onClick(view: View?) {
        super.onClick(view)

        when (view?.id) {
            R.id.layout -> {
                NotificationTracker.trackTipClick()

                // 1: ask for the notification permission in place, otherwise open the settings
                if (intValue == 1) {
                    // Only a granted result reloads the list. A denial leaves it as it is.
                    ThemeManager.getNotificationManager().requestPermission(context) { granted ->
                        if (granted) {
                            // The safe casts give null if the component or its fragment has
                            // another type, and then reload is skipped.
                            val listFragment = (component as? FragmentBindingComponent)
                                ?.fragment
                                    as? NotificationListFragment
                            listFragment?.reload()
                        }
                    }
                } else {
                    UserActionHelper.openNotificationSettings(context)
                }
            }
            R.id.closeView -> {
                // The close view records through trackSettingsClick, not trackTipClick. It then
                // reloads through the same cast chain without touching the permission.
                NotificationTracker.trackSettingsClick()
                val listFragment = (component as? FragmentBindingComponent)
                    ?.fragment
                        as? NotificationListFragment
                listFragment?.reload()
            }
        }
    }
}
