/*
 * Abstract base that only holds the album header's three views. A subclass supplies the views
 * already found and does any binding.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the album_header_view layout: the album's title, the owner's avatar and an info line.
 */
public abstract class AlbumHeaderViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatarView;
    @NonNull
    public final TextView infoView;
    @NonNull
    public final TextView titleView;

    /**
     * The views come in as arguments rather than from mapBindings. _localFieldCount is passed to
     * ViewDataBinding unchanged.
     */
    protected AlbumHeaderViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ImageView avatarView, TextView infoView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.infoView = infoView;
        this.titleView = titleView;
    }
}
