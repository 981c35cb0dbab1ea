/*
 * Declares the typed view holder for a goods feed card: final references to the card, title,
 * price, badge, three image views, progress bar, content and bottom layouts, and the binding of an
 * included child layout, plus a bindable click listener. A subclass supplies every reference once,
 * through the constructor.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;

public abstract class ItemGoodsFeeduiBinding extends ViewDataBinding {

    @NonNull
    public final CoolapkCardView cardView;

    @NonNull
    public final LinearLayout bottomLayout;

    @Bindable
    protected View.OnClickListener clickListener;

    /**
     * A binding of the included layout, not a view. The subclass forwards lifecycle, invalidation
     * and pending checks to it.
     */
    @NonNull
    public final ItemRelativeChildBinding childBinding;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ImageView badgeImageView;

    @NonNull
    public final ImageView firstImageView;

    @NonNull
    public final TextView priceView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView thirdImageView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView badgeTextView;

    @NonNull
    public final ImageView secondImageView;

    /**
     * Subclasses pass these arguments positionally from the bindings array, in an order unlike the
     * field order, so both sides must change together.
     */
    protected ItemGoodsFeeduiBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleView, ImageView firstImageView, ImageView secondImageView,
        CoolapkCardView cardView, TextView priceView, LinearLayout contentLayout, ImageView thirdImageView,
        ProgressBar progressBar, LinearLayout bottomLayout, ItemRelativeChildBinding childBinding,
        ImageView badgeImageView, TextView badgeTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.firstImageView = firstImageView;
        this.secondImageView = secondImageView;
        this.cardView = cardView;
        this.priceView = priceView;
        this.contentLayout = contentLayout;
        this.thirdImageView = thirdImageView;
        this.progressBar = progressBar;
        this.bottomLayout = bottomLayout;
        this.childBinding = childBinding;
        this.badgeImageView = badgeImageView;
        this.badgeTextView = badgeTextView;
    }

}
