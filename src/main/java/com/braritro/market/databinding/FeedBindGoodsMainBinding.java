/*
 * Pulls the goods panel's views out of the inflated root with one mapBindings pass driven by a
 * static id-to-slot table, then casts each slot to its field. Three containers are kept as plain
 * View fields, so no widget type is assumed for them beyond View. Text, list contents and
 * visibility are all set by whoever holds the binding.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;

/**
 * Binding of the feed_bind_goods_main layout: the panel that edits a feed's goods (its title, which
 * saves, the count, the goods' list or the empty text, and the three ways to add goods). No variables.
 */
public class FeedBindGoodsMainBinding extends ViewsOnlyBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View containerView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView countView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyTextView;
    @NonNull
    public final View goodsContainer;
    @NonNull
    public final View footerContainer;
    @NonNull
    public final View secondContainer;

    static {
        // Slots 1 to 8 are taken here; the 9 passed to mapBindings is the top slot plus one, and
        // slot 0 holds the view whose tag the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.count_view, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.empty_text_view, 5);
        sViewsWithIds.put(R.id.goods_container, 6);
        sViewsWithIds.put(R.id.footer_container, 7);
        sViewsWithIds.put(R.id.second_container, 8);
    }

    public FeedBindGoodsMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 9, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.containerView = (View) bindings[1];
        this.titleView = (TextView) bindings[2];
        this.countView = (TextView) bindings[3];
        // recyclerView and emptyTextView sit in separate slots, and this binding switches neither
        // one, so the owner decides which of the two is shown.
        this.recyclerView = (RecyclerView) bindings[4];
        this.emptyTextView = (TextView) bindings[5];
        this.goodsContainer = (View) bindings[6];
        this.footerContainer = (View) bindings[7];
        this.secondContainer = (View) bindings[8];
        setRootTag(root);
        invalidateAll();
    }
}
