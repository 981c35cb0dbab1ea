/*
 * Declares the view fields and three bindable variables (text, click listener and feed) for a feed
 * news card. A subclass supplies the setters and the binding logic. The constructor only passes
 * the root and the local field count to ViewDataBinding and stores each view reference it
 * receives. The getters return the stored variables directly, so they reflect the last setter call
 * even before the views are rebound.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.ForegroundTextView;
import com.braritro.market.widget.view.CoolEllipsizeTextView;
import com.braritro.market.widget.view.DividerLineView;

public abstract class ItemFeedNewsViewBinding extends ViewDataBinding {

    /**
     * These fields are written by the subclass setters and read by its executeBindings. The
     * subclass notifies property changes using its own ids.
     */
    @Bindable
    protected String text;
    @Bindable
    protected View.OnClickListener clickListener;
    @Bindable
    protected Feed feed;
    /**
     * Callers can reach the views directly through these public fields. Each one is final and set
     * once in the constructor.
     */
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final CoolapkCardView cardView;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final DividerLineView dividerLine;
    @NonNull
    public final ImageView feedImage;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final ForegroundTextView titleView;
    @NonNull
    public final ImageView badgeImage;
    /**
     * mainLayout is assigned from the constructor parameter named bottomLayout, not from
     * bottomLayout2.
     */
    @NonNull
    public final LinearLayout mainLayout;
    @NonNull
    public final TextView likeText;
    @NonNull
    public final TextView ratingText;
    @NonNull
    public final FrameLayout overlayContainer;
    @NonNull
    public final TextView replyCountText;
    @NonNull
    public final Space spacer;
    @NonNull
    public final FrameLayout textContainer;
    @NonNull
    public final CoolEllipsizeTextView messageText;
    @NonNull
    public final TextView signView;
    @NonNull
    public final FrameLayout rankingContainer;
    @NonNull
    public final TextView userNameText;

    /**
     * Parameters arrive in the order the subclass passes them, which differs from the field order.
     * bottomLayout goes to mainLayout and bottomLayout2 goes to bottomLayout, so swapping
     * arguments silently rewires the fields.
     */
    protected ItemFeedNewsViewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout bottomLayout
            , CoolapkCardView cardView
            , DividerLineView dividerLine
            , ImageView feedImage
            , ForegroundTextView titleView
            , FrameLayout textContainer
            , LinearLayout bottomLayout2
            , TextView likeText
            , TextView dateText
            , TextView countText
            , Space spacer
            , LinearLayout footerLayout
            , ImageView badgeImage
            , TextView ratingText
            , TextView replyCountText
            , FrameLayout overlayContainer
            , CoolEllipsizeTextView messageText
            , TextView signView
            , FrameLayout rankingContainer
            , TextView userNameText
    ) {
        // The local field count tells ViewDataBinding how many observed fields to track. The news
        // card subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.mainLayout = bottomLayout;
        this.cardView = cardView;
        this.dividerLine = dividerLine;
        this.feedImage = feedImage;
        this.titleView = titleView;
        this.textContainer = textContainer;
        this.bottomLayout = bottomLayout2;
        this.likeText = likeText;
        this.dateText = dateText;
        this.countText = countText;
        this.spacer = spacer;
        this.footerLayout = footerLayout;
        this.badgeImage = badgeImage;
        this.ratingText = ratingText;
        this.replyCountText = replyCountText;
        this.overlayContainer = overlayContainer;
        this.messageText = messageText;
        this.signView = signView;
        this.rankingContainer = rankingContainer;
        this.userNameText = userNameText;
    }

    /**
     * Returns the stored value without rebinding. It is null until setText is called.
     */
    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Nullable
    public Feed getFeed() {
        return feed;
    }

    /**
     * Implementations store the value, set a dirty bit and request a rebind. The view changes only
     * take effect in executeBindings.
     */
    public abstract void setText(@Nullable String text);

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setFeed(@Nullable Feed Feed);
}
