/*
 * Keeps the three views of a sideways-scrolling picture row: the root, the HorizontalScrollView
 * and the adapter layout inside it. It binds no data. The fields are filled once from the array
 * mapBindings returns, and the inflate and bind factories hand out instances through
 * DataBindingUtil.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import com.braritro.market.R;
import com.braritro.market.widget.LinerAdapterLayout;

/**
 * Binding of the item_discovery_image_view_v8 layout, a row of pictures that scrolls sideways.
 */
public class ItemDiscoveryImageViewV8Binding extends ViewsOnlyBinding {
    /**
     * Ids of the two inner views and their slots; the root is slot 0, so the array size is 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.scroll_view, 1);
        sViewsWithIds.put(R.id.linear_adapter_view, 2);
    }

    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final HorizontalScrollView scrollView;
    @NonNull
    public final LinerAdapterLayout linearAdapterView;

    public ItemDiscoveryImageViewV8Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds the root and both listed views in one walk of the tree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ItemDiscoveryImageViewV8Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (FrameLayout) bindings[0];
        // Each cast reads the slot given in sViewsWithIds; changing an index there means changing
        // it here too.
        this.scrollView = (HorizontalScrollView) bindings[1];
        this.linearAdapterView = (LinerAdapterLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemDiscoveryImageViewV8Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_discovery_image_view_v8, root, attachToRoot);
    }

    public static ItemDiscoveryImageViewV8Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching; the root's XML layout params take effect
        // only once the caller adds it to a parent.
        return inflate(inflater, null, false);
    }

    public static ItemDiscoveryImageViewV8Binding bind(@NonNull View view) {
        // Returns the binding of a view already inflated from item_discovery_image_view_v8.
        return DataBindingUtil.bind(view);
    }
}
