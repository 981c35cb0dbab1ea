/*
 * Maps the card's views into a two-slot array and keeps the root and the buy label as typed
 * fields; it holds no variables and binds no data.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of item_feed_goods_info, a goods' card (GoodsCardBinder): the card and its buy button. */
public class ItemFeedGoodsInfoBinding extends ViewsOnlyBinding {
    /**
     * Tells mapBindings which slot each view id fills: item_text_buy goes to slot 1, and slot 0 is
     * the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.item_text_buy, 1);
    }

    @NonNull
    public final View itemView;
    @NonNull
    public final TextView actionView;

    public ItemFeedGoodsInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the layout under root and returns an array of 2 views, indexed as
        // sViewsWithIds says.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemFeedGoodsInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.itemView = (View) bindings[0];
        this.actionView = (TextView) bindings[1];
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }
}
