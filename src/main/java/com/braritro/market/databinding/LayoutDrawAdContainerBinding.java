/*
 * Holds the ad page's FrameLayout container and its close button, a TextView, both found by id
 * through mapBindings. The root fills slot 0 of the array but is not kept as a field; callers
 * reach it through the binding's root.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the layout_draw_ad_container layout: the mall draw ad page: the container of the ad's view, and the button that closes the page.
 */
public class LayoutDrawAdContainerBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ad_container, 1);
        sViewsWithIds.put(R.id.close_button, 2);
    }

    @NonNull
    public final android.widget.FrameLayout adContainer;

    @NonNull
    public final android.widget.TextView closeButton;

    public LayoutDrawAdContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 slots are the root followed by the two ids mapped above at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private LayoutDrawAdContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slots 1 and 2 must match the numbers put in sViewsWithIds, or these casts fail.
        this.adContainer = (android.widget.FrameLayout) bindings[1];
        this.closeButton = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static LayoutDrawAdContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated through DataBindingUtil, which builds this binding for the layout.
        return DataBindingUtil.inflate(inflater, R.layout.layout_draw_ad_container, root, attachToRoot);
    }
}
