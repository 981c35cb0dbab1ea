/*
 * Abstract binding for a recommendation feed card. It exposes the card, an image and a
 * RecyclerView, and holds a bindable text value that the subclass sets and displays.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.design.CoolapkCardView;

public abstract class ItemRecommendFeedCardBinding extends ViewDataBinding {

    /**
     * Latest value passed to setText; the subclass writes it into a text view that this class does
     * not expose.
     */
    @Bindable
    protected String text;

    @NonNull
    public final ImageView image;

    @NonNull
    public final CoolapkCardView card;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Parameters arrive in the order the subclass reads them from its bindings array.
     */
    protected ItemRecommendFeedCardBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image, CoolapkCardView card, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount
);
        this.image = image;
        this.card = card;
        this.recyclerView = recyclerView;
    }

    public abstract void setText(@Nullable String text);
}
