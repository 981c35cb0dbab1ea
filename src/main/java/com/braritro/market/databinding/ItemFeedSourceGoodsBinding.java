/*
 * Holds a source-goods part's top space, goods layout and title text, plus a bindable Feed set by
 * a subclass. The constructor stores each view as passed.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemFeedSourceGoodsBinding extends ViewDataBinding {
    @NonNull
    public final Space spaceTop;

    @NonNull
    public final LinearLayout layoutGoods;

    @NonNull
    public final CoolEllipsizeTextView textGoodsTitle;

    @Bindable
    protected Feed feed;

    /**
     * The subclass passes slot 2 as spaceTop, slot 0 as layoutGoods and slot 1 as textGoodsTitle.
     */
    protected ItemFeedSourceGoodsBinding(Object bindingComponent, View root, int localFieldCount, Space spaceTop, LinearLayout layoutGoods, CoolEllipsizeTextView textGoodsTitle) {
        super(bindingComponent, root, localFieldCount);
        this.spaceTop = spaceTop;
        this.layoutGoods = layoutGoods;
        this.textGoodsTitle = textGoodsTitle;
    }
}
