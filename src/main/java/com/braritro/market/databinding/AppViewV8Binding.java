/*
 * Declares the typed view fields of an app page and a view model slot, and leaves the concrete
 * subclass to find the views and implement setViewModel. The subclass looks up every view and
 * passes it to the constructor, which stores each one in a final field. The view model lives in a
 * Bindable protected field, so the subclass's setter can write it and getViewModel reads it back.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.view.app.AppViewViewModel;
import com.braritro.market.widget.AppExtensionBar;
import com.braritro.market.widget.DrawSystemBarFrameLayout;
import com.braritro.market.widget.view.AlphableAppBarLayout;

/** Base binding of an app's page (app_view_v8): the list's frame, the extension bar and the loading and empty views. */
public abstract class AppViewV8Binding extends ViewDataBinding {
    @NonNull public final AlphableAppBarLayout appBar;
    @NonNull public final AppExtensionBar appExtensionBar;
    @NonNull public final FrameLayout appViewRecycler;
    @NonNull public final FrameLayout bottomLayout;
    @NonNull public final CoordinatorLayout contentContainer;
    @NonNull public final TextView emptyTextView;
    @NonNull public final ImageView loadingBgView;
    @NonNull public final ProgressBar loadingView;
    @NonNull public final DrawSystemBarFrameLayout mainContent;
    @NonNull public final Toolbar toolbar;

    /**
     * Bindable makes the data binding compiler generate a BR id for this property; subclasses
     * assign the field in their setViewModel.
     */
    @Bindable
    protected AppViewViewModel mViewModel;

    protected AppViewV8Binding(Object bindingComponent, View root, int localFieldCount, AlphableAppBarLayout appBar,
                               AppExtensionBar appExtensionBar, FrameLayout appViewRecycler, FrameLayout bottomLayout,
                               CoordinatorLayout contentContainer, TextView emptyTextView, ImageView loadingBgView,
                               ProgressBar loadingView, DrawSystemBarFrameLayout mainContent, Toolbar toolbar) {
        // localFieldCount is handed unchanged to ViewDataBinding, which sizes its table of
        // observed local fields with it.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.appExtensionBar = appExtensionBar;
        this.appViewRecycler = appViewRecycler;
        this.bottomLayout = bottomLayout;
        this.contentContainer = contentContainer;
        this.emptyTextView = emptyTextView;
        this.loadingBgView = loadingBgView;
        this.loadingView = loadingView;
        this.mainContent = mainContent;
        this.toolbar = toolbar;
    }

    /**
     * Each subclass decides how a new model reaches the views; this class only reads mViewModel
     * back in getViewModel.
     */
    public abstract void setViewModel(@Nullable AppViewViewModel viewModel);

    @Nullable
    public AppViewViewModel getViewModel() {
        return mViewModel;
    }
}
