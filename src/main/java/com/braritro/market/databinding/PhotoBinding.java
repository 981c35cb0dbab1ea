/*
 * Collects the photo screen's root, pager and index label in a single mapBindings pass over the
 * tree instead of separate lookups, then keeps them as fields.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.braritro.market.R;

/**
 * Binding of the photo layout: the pager of the pictures and the index over it.
 */
public class PhotoBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Pager and index fill slots 1 and 2; slot 0 holds the root, so the array needs the three
        // slots the constructor asks for.
        sViewsWithIds.put(R.id.view_pager, 1);
        sViewsWithIds.put(R.id.index_view, 2);
    }

    @NonNull
    public final View rootView;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final TextView indexView;

    public PhotoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private PhotoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root itself, exposed as rootView.
        this.rootView = (View) bindings[0];
        this.viewPager = (ViewPager) bindings[1];
        this.indexView = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }
}
