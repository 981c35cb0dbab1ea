/*
 * Declares typed references to the rating item's views and two bindable variables, the target and
 * the click listener, whose setters a subclass implements. The subclass constructor hands in every
 * view, including a ComposeView, which hosts Jetpack Compose content inside this view-based
 * layout. Both getters return the protected fields as the subclass left them, and each is null
 * before its first set.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.FeedTarget;

/**
 * Binding of the item_feed_rating_data layout: the rated target's logo and title with its rating,
 * bound to a FeedTarget; clicks on the item go to the click listener.
 */
public abstract class ItemFeedRatingDataBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ComposeView ratingChartView;
    @NonNull
    public final TextView ratingCountText;
    @NonNull
    public final TextView ratingScoreText;
    @NonNull
    public final LinearLayout ratingStarLayout;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * Written by the subclass's setFeedTarget and read back unchanged by getFeedTarget.
     */
    @Bindable
    protected FeedTarget feedTarget;
    /**
     * Written by the subclass's setClickListener; null means no listener has been given.
     */
    @Bindable
    protected View.OnClickListener clickListener;

    /**
     * _localFieldCount is the number of observable fields the subclass watches, and it is passed
     * straight to ViewDataBinding.
     */
    protected ItemFeedRatingDataBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, LinearLayout containerLayout, ImageView logoImage,
            ComposeView ratingChartView, TextView ratingCountText, TextView ratingScoreText,
            LinearLayout ratingStarLayout, TextView subtitleText, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.logoImage = logoImage;
        this.ratingChartView = ratingChartView;
        this.ratingCountText = ratingCountText;
        this.ratingScoreText = ratingScoreText;
        this.ratingStarLayout = ratingStarLayout;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public abstract void setFeedTarget(@Nullable FeedTarget feedTarget);

    @Nullable
    public FeedTarget getFeedTarget() {
        return feedTarget;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
