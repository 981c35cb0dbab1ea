/*
 * Declares the typed view holder for a goods item layout: final references to its title, image,
 * message, rating, user and footer views, plus three bindable inputs (a Feed, an image URL and a
 * click listener) that a subclass reads when it pushes values into those views. The view
 * references are fixed at construction; only the three inputs vary. Setting the feed goes through
 * the abstract setFeed, so the subclass can flag the change and schedule a rebind.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.UserAvatarView;
import com.braritro.market.widget.view.BadBadRatingBar;
import com.braritro.market.widget.view.CoolEllipsizeTextView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;
import com.braritro.market.widget.view.ScalingImageView;

public abstract class ItemGoodsFallBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final UserAvatarView avatarView;

    @NonNull
    public final CoolEllipsizeTextView extraTitleView;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final MaxWidthFrameLayout maxWidthLayout;

    @NonNull
    public final LinearLayout leftLayout;

    @NonNull
    public final ScalingImageView imageView;

    /**
     * Stored by setFeed; getFeed returns this field directly, so it is null until a feed is set.
     */
    @Bindable
    protected Feed feed;

    @Bindable
    protected String imageUrl;

    @Bindable
    protected View.OnClickListener clickListener;

    @NonNull
    public final CoolEllipsizeTextView messageView;

    @NonNull
    public final BadBadRatingBar ratingBar;

    @NonNull
    public final Space spacer;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView userNameView;

    /**
     * Parameters come in a different order from the field declarations, and subclasses pass them
     * positionally from a bindings array. Reordering them, or changing the order on one side only,
     * wires the wrong view to a field.
     */
    protected ItemGoodsFallBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleView, MaxWidthFrameLayout maxWidthLayout, ScalingImageView imageView, LinearLayout leftLayout,
        LinearLayout footerLayout, CoolEllipsizeTextView messageView,
        BadBadRatingBar ratingBar, TextView userNameView, CoolEllipsizeTextView extraTitleView,
        UserAvatarView avatarView, LinearLayout actionLayout, Space spacer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.maxWidthLayout = maxWidthLayout;
        this.imageView = imageView;
        this.leftLayout = leftLayout;
        this.footerLayout = footerLayout;
        this.messageView = messageView;
        this.ratingBar = ratingBar;
        this.userNameView = userNameView;
        this.extraTitleView = extraTitleView;
        this.avatarView = avatarView;
        this.actionLayout = actionLayout;
        this.spacer = spacer;
    }

    /**
     * Abstract so the implementation can set its dirty bit and request a rebind in addition to
     * storing the value.
     */
    public abstract void setFeed(@Nullable Feed feed);

    @Nullable
    public Feed getFeed() {
        return feed;
    }
}
