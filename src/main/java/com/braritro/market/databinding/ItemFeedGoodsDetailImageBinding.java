/*
 * Declares the abstract view holder for a media page of the goods detail: a frame layout with an
 * image view, a Compose view, a player view, a progress bar and a title text, and no bindable
 * variables.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemFeedGoodsDetailImageBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout frameLayout;
    @NonNull
    public final com.braritro.market.widget.view.ScalingImageView imageView;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView composeView;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final androidx.media3.ui.PlayerView playerView;

    /**
     * Arguments are positional and differ from the field order, e.g. titleText is second here but
     * fifth among the fields.
     */
    protected ItemFeedGoodsDetailImageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout frameLayout
        , android.widget.TextView titleText
        , com.braritro.market.widget.view.ScalingImageView imageView
        , androidx.compose.ui.platform.ComposeView composeView
        , android.widget.ProgressBar progressBar
        , androidx.media3.ui.PlayerView playerView
        ) {
        // The subclass passes 0, as nothing in this layout is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.composeView = composeView;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.playerView = playerView;
    }
}
