/*
 * Maps the card root and its frame into a two-slot array and keeps a FeedGoods value beside them.
 * setGoods stores the goods for getGoods without scheduling a rebind, and this class writes
 * nothing from them to the views.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.FeedGoods;

/** Binding of item_goods_v10: a goods' card, whose goods info part goes in the space. */
public class ItemGoodsV10Binding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // space fills slot 1; slot 0 is the card root.
        sViewsWithIds.put(R.id.space, 1);
    }

    @NonNull
    public final CoolapkCardView cardView;
    @NonNull
    public final FrameLayout space;

    /**
     * Null until setGoods is called.
     */
    private FeedGoods mGoods;

    public ItemGoodsV10Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the card root and space.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemGoodsV10Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.cardView = (CoolapkCardView) bindings[0];
        this.space = (FrameLayout) bindings[1];
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public FeedGoods getGoods() {
        return mGoods;
    }

    public void setGoods(@Nullable FeedGoods goods) {
        mGoods = goods;
    }
}
