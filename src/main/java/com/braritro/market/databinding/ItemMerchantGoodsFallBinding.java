/*
 * Declares a goods row binding for a waterfall list: seven view fields passed in by a subclass and
 * five bindable values. Each value is read through a getter here and written through an abstract
 * setter that the subclass implements. The subclass maps the views, passes them to this
 * constructor, and decides how each setter updates the views.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.FeedGoods;
import com.braritro.market.widget.view.CoolEllipsizeTextView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;
import com.braritro.market.widget.view.ScalingImageView;

/**
 * Binding of the item_merchant_goods_fall layout, a goods feed in a shop's waterfall list: its
 * picture, title, price and reply count; clicks on the info go to the click listener.
 */
public abstract class ItemMerchantGoodsFallBinding extends ViewDataBinding {
    @NonNull
    public final MaxWidthFrameLayout container;
    @NonNull
    public final ScalingImageView imageView;
    @NonNull
    public final LinearLayout infoContainer;
    @NonNull
    public final TextView priceView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final CoolEllipsizeTextView subtitleView;
    @NonNull
    public final Space spacer;

    /**
     * Protected so the implementing subclass can write them in its setters. The getters here only
     * return what was last stored, which is null before any set.
     */
    @Bindable
    protected FeedGoods mGoods;
    @Bindable
    protected String mTitle;
    @Bindable
    protected String mPrice;
    @Bindable
    protected String mOriginalPrice;
    @Bindable
    protected View.OnClickListener mClickListener;

    /**
     * The views are stored as passed; _localFieldCount is handed on to ViewDataBinding unchanged.
     */
    protected ItemMerchantGoodsFallBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, MaxWidthFrameLayout container, ScalingImageView imageView,
            LinearLayout infoContainer, TextView priceView, TextView titleView,
            CoolEllipsizeTextView subtitleView, Space spacer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.imageView = imageView;
        this.infoContainer = infoContainer;
        this.priceView = priceView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.spacer = spacer;
    }

    /**
     * getGoods reads mGoods, so it reflects a set only if the implementation stores the value into
     * that field.
     */
    public abstract void setGoods(@Nullable FeedGoods goods);

    @Nullable
    public FeedGoods getGoods() {
        return mGoods;
    }

    public abstract void setTitle(@Nullable String title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public abstract void setPrice(@Nullable String price);

    @Nullable
    public String getPrice() {
        return mPrice;
    }

    public abstract void setOriginalPrice(@Nullable String originalPrice);

    @Nullable
    public String getOriginalPrice() {
        return mOriginalPrice;
    }

    /**
     * getClickListener returns mClickListener, which stays null until the implementation stores a
     * listener there.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }
}
