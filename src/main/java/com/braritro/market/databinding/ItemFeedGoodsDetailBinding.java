/*
 * Declares the abstract view holder for the goods detail layout: references to its text views,
 * layouts, spacers, rating bar, image pager with indicator and the included warning binding, plus
 * bindable feed and clickListener variables. A subclass supplies all references through the
 * constructor and implements both setters; the getters return the stored values, which may be
 * null.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemFeedGoodsDetailBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.widget.TextView dateText;
    @NonNull
    public final android.widget.TextView headerText;
    @NonNull
    public final android.widget.LinearLayout containerLayout;
    @NonNull
    public final android.widget.LinearLayout extraLayout;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.braritro.market.widget.view.MaxWidthFrameLayout maxWidthLayout;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;
    /**
     * A nested binding for an included layout; the subclass forwards lifecycle owner, invalidation
     * and rebinding to it.
     */
    @NonNull
    public final com.braritro.market.databinding.FeedWarningBinding warningBinding;
    @NonNull
    public final com.braritro.market.widget.view.IndicatorView indicatorView;
    @NonNull
    public final com.braritro.market.widget.view.BadBadRatingBar ratingBar;
    @NonNull
    public final android.widget.Space spacerBottom;
    @NonNull
    public final android.widget.Space spacerEnd;
    @NonNull
    public final android.widget.Space spacerMiddle;
    @NonNull
    public final android.widget.Space spacerStart;
    @NonNull
    public final android.widget.Space spacerTop;
    /**
     * Set only by the subclass's setFeed; null until the first call.
     */
    @Bindable
    protected com.braritro.market.model.Feed mFeed;
    @Bindable
    protected android.view.View.OnClickListener mClickListener;

    /**
     * Arguments are matched by position and do not follow the field order, e.g. warningBinding is
     * first while messageText is thirteenth, so a new view must be added at the same position in
     * the subclass's super call.
     */
    protected ItemFeedGoodsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.braritro.market.databinding.FeedWarningBinding warningBinding
        , android.widget.TextView dateText
        , android.widget.LinearLayout containerLayout
        , android.widget.LinearLayout rootLayout
        , android.widget.Space spacerBottom
        , android.widget.Space spacerMiddle
        , android.widget.Space spacerStart
        , com.braritro.market.widget.view.IndicatorView indicatorView
        , com.braritro.market.widget.view.BadBadRatingBar ratingBar
        , android.widget.TextView headerText
        , android.widget.LinearLayout extraLayout
        , android.widget.Space spacerTop
        , android.widget.TextView messageText
        , android.widget.Space spacerEnd
        , androidx.viewpager2.widget.ViewPager2 viewPager
        , com.braritro.market.widget.view.MaxWidthFrameLayout maxWidthLayout
        ) {
        // The subclass passes 1 as the observed field count, for the warning binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.messageText = messageText;
        this.dateText = dateText;
        this.headerText = headerText;
        this.containerLayout = containerLayout;
        this.extraLayout = extraLayout;
        this.rootLayout = rootLayout;
        this.maxWidthLayout = maxWidthLayout;
        this.viewPager = viewPager;
        this.warningBinding = warningBinding;
        this.indicatorView = indicatorView;
        this.ratingBar = ratingBar;
        this.spacerBottom = spacerBottom;
        this.spacerEnd = spacerEnd;
        this.spacerMiddle = spacerMiddle;
        this.spacerStart = spacerStart;
        this.spacerTop = spacerTop;
    }

    /**
     * The subclass stores the feed, sets its dirty bit and requests a rebind.
     */
    public abstract void setFeed(@Nullable com.braritro.market.model.Feed feed);

    @Nullable
    public com.braritro.market.model.Feed getFeed() {
        return mFeed;
    }

    @Nullable
    public android.view.View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * In the subclass this only stores the listener; no dirty bit is set and no rebind follows.
     */
    public abstract void setClickListener(@Nullable android.view.View.OnClickListener clickListener);
}
