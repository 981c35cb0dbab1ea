/*
 * Declares the views and the level variable of the item_user_info_part binding, and leaves to a
 * subclass how the level reaches the views.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_user_info_part layout, included in the "me" page: the user's level.
 */
public abstract class ItemUserInfoPartBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView levelText;

    /**
     * Written by the subclass's setLevel and read when that subclass binds.
     */
    @Bindable
    protected int mLevel;

    /**
     * The views arrive already resolved from the subclass, which maps them before calling this
     * constructor.
     */
    protected ItemUserInfoPartBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LinearLayout rootLayout, TextView levelText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.levelText = levelText;
    }

    public abstract void setLevel(int level);
}
