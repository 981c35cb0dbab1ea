package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the item_headline_title layout, the title row of the headlines: its refresh and
 * back-to-top buttons and the count of new headlines.
 */
public abstract class ItemHeadlineTitleBinding extends ViewsOnlyBinding {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ImageView refreshView;
    @NonNull
    public final ImageView upView;
    @NonNull
    public final TextView refreshTextView;

    protected ItemHeadlineTitleBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            FrameLayout rootLayout, ImageView refreshView, ImageView upView, TextView refreshTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.refreshView = refreshView;
        this.upView = upView;
        this.refreshTextView = refreshTextView;
    }
}
