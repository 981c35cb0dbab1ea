package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.widget.view.AlphableAppBarLayout;

/**
 * Binding of the full_screen_activity layout: a coordinator with an app bar, a toolbar and the
 * content frame; the app bar takes the theme's primary colour.
 */
public abstract class FullScreenActivityBinding extends ViewDataBinding {
    @NonNull
    public final AlphableAppBarLayout appBarLayout;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final Toolbar toolbar;

    protected FullScreenActivityBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, AlphableAppBarLayout appBarLayout, FrameLayout contentFrame,
            CoordinatorLayout coordinatorLayout, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.contentFrame = contentFrame;
        this.coordinatorLayout = coordinatorLayout;
        this.toolbar = toolbar;
    }
}
