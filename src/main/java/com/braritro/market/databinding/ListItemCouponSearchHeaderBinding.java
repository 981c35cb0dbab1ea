/*
 * Holds a header's container and its four text views (title, desc, price and original price),
 * mapped by id inside the constructor after super. No data is bound here.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of the list_item_coupon_search_header layout: the coupon search's header with its sort options. */
public class ListItemCouponSearchHeaderBinding extends ViewsOnlyBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View container;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView desc;
    @NonNull
    public final TextView price;
    @NonNull
    public final TextView originalPrice;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.desc, 2);
        sViewsWithIds.put(R.id.price, 3);
        sViewsWithIds.put(R.id.originalPrice, 4);
    }

    public ListItemCouponSearchHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 5 slots are the root at 0 and the four ids at 1 to 4. This runs after super, so the
        // array is filled once the base binding exists.
        Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        this.container = (View) bindings[0];
        // Clears the root's layout tag once mapBindings has read it.
        this.container.setTag(null);
        this.title = (TextView) bindings[1];
        this.desc = (TextView) bindings[2];
        this.price = (TextView) bindings[3];
        this.originalPrice = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
}
