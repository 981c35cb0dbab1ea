/*
 * Abstract binding for a related-info item with a recommendation capsule. It exposes spacers, an
 * image, a title, content and capsule layouts and a frame, and holds bindable feed and
 * click-listener values that the subclass sets.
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

import com.braritro.market.model.Feed;

public abstract class ItemRelativeInfoWithRecommendBinding extends ViewDataBinding {

    /**
     * Last Feed passed to setFeed.
     */
    @Bindable
    protected Feed feed;
    /**
     * Listener that the subclass attaches to the capsule layout during binding.
     */
    @Bindable
    protected View.OnClickListener clickListener;

    @NonNull
    public final Space topSpacer;

    @NonNull
    public final ImageView image;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout capsuleLayout;
    @NonNull
    public final Space bottomSpacer;
    @NonNull
    public final FrameLayout frameLayout;

    /**
     * The subclass passes views by position, so the order of these parameters must match its call,
     * or views of the same type end up in the wrong fields.
     */
    protected ItemRelativeInfoWithRecommendBinding(Object _bindingComponent, View _root, int _localFieldCount, Space topSpacer, TextView titleText, ImageView image, LinearLayout layout, FrameLayout frameLayout, LinearLayout contentLayout, Space bottomSpacer) {
        super(_bindingComponent, _root, _localFieldCount
);
        this.topSpacer = topSpacer;
        this.titleText = titleText;
        this.image = image;
        // capsuleLayout is filled from the parameter named layout.
        this.capsuleLayout = layout;
        this.frameLayout = frameLayout;
        this.contentLayout = contentLayout;
        this.bottomSpacer = bottomSpacer;
    }

    public abstract void setFeed(@Nullable Feed feed);
}
