/*
 * Shows a HolderItem's string and value in a profile row. setItem stores the item and calls
 * invalidateAll, and executeBindings later writes both texts from it. The icon is only held here.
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
 * Binding of the item_user_profile_item layout, a row of the profile editor: the item's title
 * (its string) and value, and the icon that the holder shows or hides.
 */
public class ItemUserProfileItemBinding extends ViewsOnlyBinding {
    @NonNull public final TextView titleView;
    @NonNull public final TextView valueView;
    @NonNull public final ImageView iconView;
    private HolderItem mItem;

    public ItemUserProfileItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        titleView = root.findViewById(R.id.title_view);
        valueView = root.findViewById(R.id.value_view);
        // findViewById searches the root's subtree, so an id absent from the layout yields null
        // here.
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
        // Requests a rebind so that both texts follow the new item.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // With a null item, both the title and the value are cleared.
        titleView.setText(mItem == null ? null : mItem.getString());
        valueView.setText(mItem == null ? null : mItem.getValue());
    }
}
