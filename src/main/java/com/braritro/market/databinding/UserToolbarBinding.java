/*
 * Declares the toolbar binding's three views and its four bindable values. A subclass locates the
 * views, passes them to the constructor and implements the abstract setters.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the user_toolbar layout, the toolbar content of a detail page: a cover image and a
 * title; clicks go to the click listener.
 */
public abstract class UserToolbarBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView coverView;
    @NonNull
    public final TextView titleView;

    /**
     * In UserToolbarBindingImpl these values are read when the bindings execute, not at the moment
     * they are set.
     */
    @Bindable
    protected String mCover;
    @Bindable
    protected String mTitle;
    @Bindable
    protected String mDefaults;
    @Bindable
    protected View.OnClickListener mClickListener;

    /**
     * The views are taken as given, in the order rootLayout, coverView, titleView, with no lookup
     * here.
     */
    protected UserToolbarBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LinearLayout rootLayout, ImageView coverView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.coverView = coverView;
        this.titleView = titleView;
    }

    public abstract void setCover(@Nullable String cover);

    public abstract void setTitle(@Nullable String title);

    public abstract void setDefaults(@Nullable String defaults);

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
