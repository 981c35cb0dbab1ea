/*
 * Collects the coupon sheet's mask, sliding panel, close button and list container in one
 * mapBindings pass over the inflated root. Each id maps to a fixed slot of the returned array, and
 * the constructor casts each slot to the type its field expects.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.widget.view.SlideUpView;

/**
 * Binding of the product_coupon layout, the coupon sheet of a product: the dimming mask, the
 * sheet with its close button, and the container of the coupon list.
 */
public class ProductCouponBinding extends ViewsOnlyBinding {
    /**
     * Assigned once in the static block before any constructor runs, so it is set whenever it is
     * read.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View maskView;
    @NonNull
    public final SlideUpView slideUpView;
    @NonNull
    public final ImageView closeView;
    @NonNull
    public final FrameLayout nodeFragmentContainer;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mask_view, 1);
        sViewsWithIds.put(R.id.slide_up_view, 2);
        sViewsWithIds.put(R.id.close_view, 3);
        sViewsWithIds.put(R.id.node_fragment_container, 4);
    }

    public ProductCouponBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0 and the four mapped views at 1 to 4; the count must exceed the
        // highest slot for every view to fit.
        Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.maskView = (View) bindings[1];
        this.slideUpView = (SlideUpView) bindings[2];
        this.closeView = (ImageView) bindings[3];
        this.nodeFragmentContainer = (FrameLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
}
