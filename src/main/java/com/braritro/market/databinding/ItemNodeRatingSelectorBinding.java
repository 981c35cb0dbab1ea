/*
 * Wraps a rating list's head whose root is itself the FrameLayout to fill. Both fields point to
 * that one root, so the cast fails if the layout's root is some other view type.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of a rating list's head (item_node_rating_selector): the frame its panel goes in. */
public class ItemNodeRatingSelectorBinding extends ViewsOnlyBinding {
    @NonNull public final FrameLayout contentLayout;
    @NonNull public final FrameLayout itemView;

    public ItemNodeRatingSelectorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        contentLayout = (FrameLayout) root;
        itemView = contentLayout;
        setRootTag(root);
        invalidateAll();
    }
}
