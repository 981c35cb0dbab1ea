/*
 * Holds a goods list item's image, price text, title text and root layout, plus a bindable Feed
 * kept in mFeed. The constructor stores each view as passed, and setFeed is abstract so a subclass
 * decides how the feed reaches the views.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.AspectRatioImageView;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemFeedSourceGoodsListBinding extends ViewDataBinding {
    @NonNull
    public final AspectRatioImageView imageGoods;

    @NonNull
    public final TextView textPrice;

    @NonNull
    public final CoolEllipsizeTextView textGoodsTitle;

    /**
     * Starts null. The subclass's setFeed is the intended writer.
     */
    @Bindable
    protected Feed mFeed;

    @NonNull
    public final LinearLayout layoutRoot;

    /**
     * The subclass must pass the views in this order: image, price, title, then root layout.
     */
    protected ItemFeedSourceGoodsListBinding(Object bindingComponent, View root, int localFieldCount, AspectRatioImageView imageGoods, TextView textPrice, CoolEllipsizeTextView textGoodsTitle, LinearLayout layoutRoot) {
        super(bindingComponent, root, localFieldCount);
        this.imageGoods = imageGoods;
        this.textPrice = textPrice;
        this.textGoodsTitle = textGoodsTitle;
        this.layoutRoot = layoutRoot;
    }

    public abstract void setFeed(@Nullable Feed feed);

}
