/*
 * Holds the view references of one feed rating row, plus two bindable inputs, a Feed and a click
 * listener, which a concrete subclass turns into view state. The protected constructor receives
 * every view already looked up and stores each one in a final field. Several fields take a
 * parameter of a different name, so the view a field holds is fixed by the assignment list and not
 * by the parameter names. Getters re-expose some spaces and views under other names. setFeed and
 * setListener are abstract, so the subclass decides how a new value marks the row dirty and
 * reaches the views.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;

public abstract class ItemFeedRatingV4Binding extends ViewDataBinding {
    @NonNull
    public final com.braritro.market.design.CoolapkCardView cardView;

    @NonNull
    public final com.braritro.market.widget.FeedActionView2 actionView;

    @NonNull
    public final com.braritro.market.widget.ForegroundTextView foregroundTextView;

    @NonNull
    public final Space spaceLeft;

    @NonNull
    public final Space spaceRight;

    @NonNull
    public final Space spaceBottom;

    @NonNull
    public final ImageView imageIcon;

    @NonNull
    public final Space spaceMiddle;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final Space spaceEnd;

    @NonNull
    public final ImageView imageVerified;

    @NonNull
    public final TextView textUserTitle;

    @NonNull
    public final ImageView imageReply;

    @NonNull
    public final ImageView imageShare;

    @NonNull
    public final android.widget.ImageView imageComment;

    @NonNull
    public final ImageView imageMore;

    @NonNull
    public final TextView textTime;

    @NonNull
    public final com.braritro.market.widget.LinerAdapterLayout adapterLayout;

    @NonNull
    public final com.braritro.market.widget.view.CoolEllipsizeTextView textContent;

    @NonNull
    public final com.braritro.market.widget.view.CoolEllipsizeTextView textSummary;

    @NonNull
    public final android.widget.ImageView imageLike;

    @Bindable
    protected Feed feed;

    @Bindable
    protected View.OnClickListener listener;

    /**
     * Arguments are bound by position, so a subclass must pass them in exactly this order.
     * Swapping two of them silently changes which view each field points to. _localFieldCount goes
     * straight to ViewDataBinding with the root and binding component.
     */
    protected ItemFeedRatingV4Binding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, FeedReplyViewBinding feedReplyView, com.braritro.market.design.CoolapkCardView cardView, com.braritro.market.widget.FeedActionView2 actionView, com.braritro.market.widget.ForegroundTextView foregroundTextView, Space spaceCenter, Space spaceRight, Space spaceExtra, ImageView imageExtra, Space spaceLeftTitle, TextView textAdminInfo, Space spaceRightTitle, ImageView imageVerified, TextView textTitle, ImageView imageIcon, ImageView imageReply, ImageView imageLevel ,ImageView imageComment, ImageView imageMore, TextView textTime, com.braritro.market.widget.LinerAdapterLayout adapterLayout, com.braritro.market.widget.view.CoolEllipsizeTextView textContent, com.braritro.market.widget.view.CoolEllipsizeTextView textSummary,
            TextView tagView, ImageView ownerLogoView, TextView ratingItemTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.feedReplyView = feedReplyView;
        this.cardView = cardView;
        this.actionView = actionView;
        this.foregroundTextView = foregroundTextView;
        // The parameter spaceCenter lands in spaceLeft, spaceExtra in spaceBottom, imageExtra in
        // imageIcon and spaceLeftTitle in spaceMiddle.
        this.spaceLeft = spaceCenter;
        this.spaceRight = spaceRight;
        this.spaceBottom = spaceExtra;
        this.imageIcon = imageExtra;
        this.spaceMiddle = spaceLeftTitle;
        // The view passed as textAdminInfo becomes textTitle, while the parameter named textTitle
        // becomes textUserTitle on the next lines.
        this.textTitle = textAdminInfo;
        this.spaceEnd = spaceRightTitle;
        this.imageVerified = imageVerified;
        this.textUserTitle = textTitle;
        // The parameter imageIcon fills imageLike, not the imageIcon field, which was already set
        // from imageExtra.
        this.imageLike = imageIcon;
        this.imageReply = imageReply;
        // The parameter imageLevel fills imageShare.
        this.imageShare = imageLevel;
        this.imageComment = imageComment;
        this.imageMore = imageMore;
        this.textTime = textTime;
        this.adapterLayout = adapterLayout;
        this.textContent = textContent;
        this.textSummary = textSummary;
        // These three fields are declared after the constructor, but Java still allows the
        // constructor to assign them once here.
        this.tagView = tagView;
        this.ownerLogoView = ownerLogoView;
        this.ratingItemTextView = ratingItemTextView;
    }

    /** The sign of a rating by someone who does not own the product, the owner's logo, the rated items. */
    @NonNull
    public final TextView tagView;
    @NonNull
    public final ImageView ownerLogoView;
    @NonNull
    public final TextView ratingItemTextView;

    // The places and views of the row under the names the feed rows use.
    public Space getSpaceNinePic() {
        // Yields the view passed in as spaceLeftTitle.
        return spaceMiddle;
    }

    public Space getHotReplySpaceView() {
        // Yields the view passed in as spaceExtra.
        return spaceBottom;
    }

    public Space getCardPlaceholder() {
        // Yields the view passed in as spaceCenter.
        return spaceLeft;
    }

    public Space getRatingDataSpaceView() {
        // Yields the same Space as the spaceRight field, taken from the parameter of that name.
        return spaceRight;
    }

    public com.braritro.market.widget.LinerAdapterLayout getTextContainer() {
        return adapterLayout;
    }

    public TextView getTitleView() {
        // Yields the view passed in as textAdminInfo, not the one passed as textTitle.
        return textTitle;
    }

    public com.braritro.market.widget.view.CoolEllipsizeTextView getTextView() {
        return textContent;
    }

    /**
     * Null until setFeed is called, and again after setFeed(null).
     */
    @Nullable
    public Feed getFeed() {
        return feed;
    }

    @Nullable
    public View.OnClickListener getListener() {
        return listener;
    }

    /**
     * In the subclass shown, this stores the value, sets the feed dirty bit, notifies observers
     * and requests a rebind.
     */
    public abstract void setFeed(@Nullable Feed feed);

    public abstract void setListener(@Nullable View.OnClickListener listener);

    @NonNull
    public final android.widget.LinearLayout container;

    /**
     * Binding of the included reply layout. The subclass forwards the feed, the lifecycle owner
     * and invalidation to it.
     */
    @NonNull
    public final FeedReplyViewBinding feedReplyView;

}
