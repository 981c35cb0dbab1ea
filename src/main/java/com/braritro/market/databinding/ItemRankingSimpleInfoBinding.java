/*
 * Abstract binding for a ranking info item. It holds the card, rank text, container, name text and
 * title text views, plus a bindable Entity that the subclass stores through setEntity and
 * getEntity returns.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Entity;

public abstract class ItemRankingSimpleInfoBinding extends ViewDataBinding {

    /**
     * Last Entity passed to setEntity; null until one is set.
     */
    @Bindable
    protected Entity entity;

    @NonNull
    public final CoolapkCardView card;

    @NonNull
    public final TextView rankTextView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView titleText;

    /**
     * Views arrive in this parameter order from the subclass, which takes each one from its
     * bindings array by slot.
     */
    protected ItemRankingSimpleInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, CoolapkCardView card, TextView rankTextView, LinearLayout container, TextView nameText, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount
);
        this.card = card;
        this.rankTextView = rankTextView;
        this.container = container;
        this.nameText = nameText;
        this.titleText = titleText;
    }

    @Nullable
    public Entity getEntity() {
        // Returns the stored entity as it is, which may be null.
        return entity;
    }

    public abstract void setEntity(@Nullable Entity entity);
}
