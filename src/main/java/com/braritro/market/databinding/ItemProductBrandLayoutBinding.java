/*
 * Holds direct references to the eight named views of a product brand list row and binds no data.
 * There are no variables and no executeBindings override, so callers fill the views themselves
 * through the public fields. The static table tells mapBindings which slot each view id goes to,
 * and the constructor casts each slot to its view type.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the item_product_brand_layout layout, a row of the product brands' two-level list.
 */
public class ItemProductBrandLayoutBinding extends ViewsOnlyBinding {
    /**
     * Ids take slots 1 to 8; slot 0 belongs to the root and is not kept as a field. For example,
     * R.id.arrow_view maps to 8, so the arrow lands in bindings[8] and becomes arrowView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.root_container, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.title_background, 4);
        sViewsWithIds.put(R.id.indicator_view, 5);
        sViewsWithIds.put(R.id.footer_layout, 6);
        sViewsWithIds.put(R.id.title_text, 7);
        sViewsWithIds.put(R.id.arrow_view, 8);
    }

    @NonNull
    public final TextView titleView;
    @NonNull
    public final FrameLayout rootContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View titleBackground;
    @NonNull
    public final View indicatorView;
    @NonNull
    public final android.widget.LinearLayout footerLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final android.widget.ImageView arrowView;

    public ItemProductBrandLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots because the highest mapped index is 8; this count must stay larger than every
        // index in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ItemProductBrandLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleView = (TextView) bindings[1];
        this.rootContainer = (FrameLayout) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        this.titleBackground = (View) bindings[4];
        this.indicatorView = (View) bindings[5];
        this.footerLayout = (android.widget.LinearLayout) bindings[6];
        this.titleText = (TextView) bindings[7];
        this.arrowView = (android.widget.ImageView) bindings[8];
        setRootTag(root);
        // Requests the first binding pass once the root carries this binding.
        invalidateAll();
    }
}
