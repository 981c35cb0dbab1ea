/*
 * Binds a ProductBrand to a row: on each binding pass the brand's title goes into titleView, while
 * a click listener is put on the row's container as soon as it is set. Setting a new entity
 * invalidates the binding so the next pass rewrites the title; titleText is never written here.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.ProductBrand;

/**
 * Binding of the item_product_brand layout, a product brand's row: its name and its product count;
 * taps on the row go to the click listener.
 */
public class ItemProductBrandBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.title_text, 2);
    }

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView titleText;
    @Nullable
    protected ProductBrand mEntity;
    @Nullable
    protected View.OnClickListener mClickListener;

    public ItemProductBrandBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the container root at 0 and the two text views at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ItemProductBrandBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.container = (LinearLayout) bindings[0];
        this.titleView = (TextView) bindings[1];
        this.titleText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public ProductBrand getEntity() {
        return mEntity;
    }

    public void setEntity(@Nullable ProductBrand entity) {
        mEntity = entity;
        invalidateAll();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(@Nullable View.OnClickListener listener) {
        mClickListener = listener;
        // The listener goes on the view immediately rather than waiting for a binding pass, so it
        // takes effect even before the next rebind; null removes it.
        container.setOnClickListener(listener);
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // Runs after the base class's pass; a null entity clears the title text.
        titleView.setText(mEntity == null ? null : mEntity.getTitle());
    }
}
