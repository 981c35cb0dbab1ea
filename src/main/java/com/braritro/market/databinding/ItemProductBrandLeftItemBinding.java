/*
 * Keeps references to a brand list row's container, title, background, indicator and divider
 * views, located by id through the static table. It binds no data, so the views are set by whoever
 * holds the binding.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the item_product_brand_left_item layout, a row of the product brands' two-level list.
 */
public class ItemProductBrandLeftItemBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Four ids take slots 1 to 4; slot 0 is the root, kept as container.
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.title_background, 2);
        sViewsWithIds.put(R.id.indicator_view, 3);
        sViewsWithIds.put(R.id.divider, 4);
    }

    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final View titleBackground;
    @NonNull
    public final View indicatorView;
    @NonNull
    public final View divider;

    public ItemProductBrandLeftItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four mapped views. The constructor casts slot 0 to
        // FrameLayout, so the layout's root must be one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ItemProductBrandLeftItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.container = (FrameLayout) bindings[0];
        this.titleView = (TextView) bindings[1];
        this.titleBackground = (View) bindings[2];
        this.indicatorView = (View) bindings[3];
        this.divider = (View) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
}
