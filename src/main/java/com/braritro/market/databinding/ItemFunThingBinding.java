/*
 * Declares the typed contract for a card item binding. The constructor receives five
 * already-located views and keeps them as final public fields. The item, its label text and its
 * click listener are held in bindable fields that a subclass fills through the abstract setters.
 * Only the item has a getter, so label and listener cannot be read back from outside.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.FunThings;
import com.braritro.market.widget.AspectRatioImageView;

public abstract class ItemFunThingBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardView;
    @NonNull
    public final AspectRatioImageView coverImage;
    @NonNull
    public final FrameLayout container;
    /**
     * Assigned only through setFunThings and may be null.
     */
    @Bindable
    protected FunThings funThings;
    @Bindable
    protected View.OnClickListener clickListener;
    @Bindable
    protected String label;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView footerView;

    /**
     * The views arrive already resolved and cast by the caller, and the local field count goes
     * straight to ViewDataBinding.
     */
    protected ItemFunThingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CardView cardView, AspectRatioImageView coverImage
        , FrameLayout container, TextView titleView, TextView footerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.coverImage = coverImage;
        this.container = container;
        this.titleView = titleView;
        this.footerView = footerView;
    }

    public abstract void setFunThings(@Nullable FunThings funThings);

    @Nullable
    public FunThings getFunThings() {
        return funThings;
    }

    public abstract void setLabel(@Nullable String label);

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
