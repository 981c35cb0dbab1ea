/*
 * Declares the abstract view holder for the goods feed item: public final references to its views
 * and to the included reply binding, plus the two bindable variables feed and clickListener. A
 * subclass supplies every reference through the constructor and implements both setters; the
 * getters here just return the stored variables, which may be null.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemFeedGoodsBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView footerText;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final android.widget.LinearLayout actionLayout;
    /**
     * A nested binding for an included layout rather than a view; the subclass forwards lifecycle
     * owner, invalidation and rebinding to it.
     */
    @NonNull
    public final com.braritro.market.databinding.FeedReplyViewBinding replyBinding;
    @NonNull
    public final com.braritro.market.design.CoolapkCardView cardView;
    @NonNull
    public final com.braritro.market.widget.FeedActionView2 actionView;
    @NonNull
    public final android.widget.Space spacerBottom;
    @NonNull
    public final android.widget.Space spacerEnd;
    @NonNull
    public final android.widget.Space spacerStart;
    @NonNull
    public final android.widget.Space spacerTop;
    @NonNull
    public final com.braritro.market.widget.view.BadBadRatingBar ratingBar;
    @NonNull
    public final android.widget.Space spacerMiddle;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView textView;
    @NonNull
    public final android.widget.LinearLayout cardContainer;
    @NonNull
    public final android.widget.Space hotReplySpaceView;
    /**
     * Written only by the subclass setter; getFeed returns whatever was last set, and null before
     * the first call.
     */
    @Bindable
    protected com.braritro.market.model.Feed mFeed;
    @Bindable
    protected android.view.View.OnClickListener mClickListener;

    /**
     * Arguments are matched by position and their order differs from the field order, e.g.
     * titleText comes first and footerText thirteenth, so any new view must be added at the same
     * position in the subclass's super call.
     */
    protected ItemFeedGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText
        , android.widget.LinearLayout contentLayout
        , android.widget.LinearLayout actionLayout
        , com.braritro.market.databinding.FeedReplyViewBinding replyBinding
        , com.braritro.market.design.CoolapkCardView cardView
        , com.braritro.market.widget.FeedActionView2 actionView
        , android.widget.Space spacerBottom
        , android.widget.Space spacerEnd
        , android.widget.Space spacerStart
        , android.widget.Space spacerTop
        , com.braritro.market.widget.view.BadBadRatingBar ratingBar
        , android.widget.Space spacerMiddle
        , android.widget.TextView footerText
        , android.widget.TextView titleView
        , android.widget.TextView textView
        , android.widget.LinearLayout cardContainer
        , android.widget.Space hotReplySpaceView
        ) {
        // _localFieldCount is how many observed fields the base class tracks for onFieldChange;
        // the subclass passes 1, for the reply binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.footerText = footerText;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.actionLayout = actionLayout;
        this.replyBinding = replyBinding;
        this.cardView = cardView;
        this.actionView = actionView;
        this.spacerBottom = spacerBottom;
        this.spacerEnd = spacerEnd;
        this.spacerStart = spacerStart;
        this.spacerTop = spacerTop;
        this.ratingBar = ratingBar;
        this.spacerMiddle = spacerMiddle;
        this.titleView = titleView;
        this.textView = textView;
        this.cardContainer = cardContainer;
        this.hotReplySpaceView = hotReplySpaceView;
    }

    @Nullable
    public com.braritro.market.model.Feed getFeed() {
        return mFeed;
    }

    @Nullable
    public android.view.View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Implemented in the subclass, which stores the feed, sets its dirty bit and requests a rebind
     * rather than updating views at once.
     */
    public abstract void setFeed(@Nullable com.braritro.market.model.Feed feed);

    /**
     * Implemented in the subclass, which stores the listener, sets its own dirty bit and requests
     * a rebind.
     */
    public abstract void setClickListener(@Nullable android.view.View.OnClickListener clickListener);
}
