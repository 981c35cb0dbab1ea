/*
 * Declares the views and the three bindable values (feed, price and click handler) of a
 * second-hand search result row. A subclass supplies the setters and decides how the values reach
 * the views. The constructor takes the views in one array whose order is fixed: position 0 becomes
 * itemView and position 11 becomes soldStamp. The getters only return the stored fields, so they
 * reflect the last value set.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;

/**
 * A second-hand feed among search results: its source, author, title, store type, price and sold
 * marks. The holder fills the rest from the feed's second-hand info.
 */
public abstract class ItemSecondHandSearchBinding extends ViewDataBinding {
    @NonNull public final FrameLayout itemView;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final LinearLayout authorView;
    @NonNull public final ImageView sourceIcon;
    @NonNull public final TextView sourceText;
    @NonNull public final TextView userNameText;
    @NonNull public final TextView messageTitleText;
    @NonNull public final TextView storeTypeText;
    @NonNull public final LinearLayout priceLayout;
    @NonNull public final TextView titleText;
    @NonNull public final TextView soldBadge;
    @NonNull public final TextView soldStamp;

    @Bindable protected Feed feed;
    @Bindable protected String price;
    @Bindable protected View.OnClickListener handler;

    /**
     * The array must hold at least twelve entries, each of its field's type, since every position
     * is cast straight into a final field.
     */
    protected ItemSecondHandSearchBinding(Object bindingComponent, View root, int localFieldCount, Object[] v) {
        super(bindingComponent, root, localFieldCount);
        itemView = (FrameLayout) v[0];
        contentLayout = (LinearLayout) v[1];
        authorView = (LinearLayout) v[2];
        sourceIcon = (ImageView) v[3];
        sourceText = (TextView) v[4];
        userNameText = (TextView) v[5];
        messageTitleText = (TextView) v[6];
        storeTypeText = (TextView) v[7];
        priceLayout = (LinearLayout) v[8];
        titleText = (TextView) v[9];
        soldBadge = (TextView) v[10];
        soldStamp = (TextView) v[11];
    }

    /**
     * Abstract, so each implementation decides when a new feed reaches the views; getFeed reads
     * the protected field as stored.
     */
    public abstract void setFeed(@Nullable Feed feed);

    public abstract void setPrice(@Nullable String price);

    public abstract void setHandler(@Nullable View.OnClickListener handler);

    @Nullable
    public Feed getFeed() {
        return feed;
    }

    @Nullable
    public String getPrice() {
        return price;
    }

    @Nullable
    public View.OnClickListener getHandler() {
        return handler;
    }
}
