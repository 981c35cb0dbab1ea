package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of a rating row (item_node_rating): the frame its card goes in (cardView, also itemView). */
public class ItemNodeRatingBinding extends ViewsOnlyBinding {
    @NonNull public final FrameLayout cardView;
    @NonNull public final FrameLayout itemView;

    public ItemNodeRatingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        cardView = (FrameLayout) root;
        itemView = cardView;
        setRootTag(root);
        invalidateAll();
    }
}
