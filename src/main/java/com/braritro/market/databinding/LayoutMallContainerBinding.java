/*
 * Holds the mall page's FrameLayout container and its ProgressBar loading view, found by id
 * through mapBindings into a 3-slot array. Slot 0, the root, is not kept as a field. No data is
 * bound here, so nothing in this class shows or hides the loading view.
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
 * Binding of the layout_mall_container layout: the mall feed ad page: the container of the ad's view, and the loading view until it comes.
 */
public class LayoutMallContainerBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The slot numbers here are the array indices that the private constructor casts.
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.loading_view, 2);
    }

    @NonNull
    public final android.widget.FrameLayout container;

    @NonNull
    public final android.widget.ProgressBar loadingView;

    public LayoutMallContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private LayoutMallContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.container = (android.widget.FrameLayout) bindings[1];
        this.loadingView = (android.widget.ProgressBar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static LayoutMallContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the view is added to root at once; otherwise root only
        // supplies the layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.layout_mall_container, root, attachToRoot);
    }
}
