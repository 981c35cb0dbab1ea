package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the loading_view layout: a progress bar over the whole root, shown while content
 * loads.
 */
public abstract class LoadingViewBinding extends ViewsOnlyBinding {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ProgressBar progressBar;

    protected LoadingViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            FrameLayout rootLayout, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
    }
}
