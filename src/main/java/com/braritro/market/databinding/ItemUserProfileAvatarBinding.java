/*
 * Shows a HolderItem's string as the title of an avatar or cover row. setItem stores the item and
 * calls invalidateAll, so the next executeBindings writes the text. The picture view is only held
 * here for other code to load.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.HolderItem;

/**
 * Binding of the item_user_profile_avatar layout, the profile editor's avatar or cover row: the
 * item's title (its string) and the picture, which the holder loads.
 */
public class ItemUserProfileAvatarBinding extends ViewsOnlyBinding {
    @NonNull public final TextView titleView;
    @NonNull public final ImageView iconView;
    private HolderItem mItem;

    public ItemUserProfileAvatarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Views are found by id, so each id must exist in the inflated layout.
        titleView = root.findViewById(R.id.title_view);
        iconView = root.findViewById(R.id.icon_view);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public HolderItem getItem() {
        return mItem;
    }

    public void setItem(@Nullable HolderItem item) {
        mItem = item;
        // Requests a rebind so that the title follows the new item.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // A null item clears the title.
        titleView.setText(mItem == null ? null : mItem.getString());
    }
}
