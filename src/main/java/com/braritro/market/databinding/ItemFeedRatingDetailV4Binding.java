/*
 * Declares the rating detail item binding. It holds a container layout with an included feed
 * warning binding, a ComposeView, a LinerAdapterLayout and two spacers. It also has bindable click
 * listener and feed variables, whose setters a subclass implements. The constructor only stores
 * the views it receives.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.LinerAdapterLayout;

public abstract class ItemFeedRatingDetailV4Binding extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener clickListener;
    @Bindable
    protected Feed feed;
    @NonNull
    public final LinearLayout containerLayout;
    /**
     * This is the included layout's own binding, so the subclass can pass the feed into it and run
     * its pending bindings.
     */
    @NonNull
    public final FeedWarningBinding feedWarning;
    @NonNull
    public final LinerAdapterLayout adapterLayout;
    @NonNull
    public final ComposeView composeView;
    @NonNull
    public final Space topSpace;
    @NonNull
    public final Space bottomSpace;

    /**
     * The argument order differs from the field order; the subclass passes slots 1, 0, 2, 4, 5 and
     * 3 in that order.
     */
    protected ItemFeedRatingDetailV4Binding(Object _bindingComponent, View _root, int _localFieldCount
            , FeedWarningBinding feedWarning
            , LinearLayout containerLayout
            , ComposeView composeView
            , Space topSpace
            , Space bottomSpace
            , LinerAdapterLayout adapterLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.feedWarning = feedWarning;
        this.containerLayout = containerLayout;
        this.composeView = composeView;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.adapterLayout = adapterLayout;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setFeed(@Nullable Feed Feed);
}
