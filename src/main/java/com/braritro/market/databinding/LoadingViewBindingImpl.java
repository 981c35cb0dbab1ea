/*
 * Builds the loading view's binding by collecting its views in one mapBindings pass over the
 * layout, then hands the root and the progress bar to the base class as typed fields.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Finds the views of a layout without variables.
 */
public class LoadingViewBindingImpl extends LoadingViewBinding {

    /**
     * Maps the progress bar's id to slot 1 of the bindings array; slot 0 holds the root, so
     * mapBindings is asked for two slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.progress_bar, 1);
    }

    public LoadingViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private LoadingViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
                , (ProgressBar) bindings[1]
        );
        // Clears the root's plain tag before setRootTag stores this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
