/*
 * Holds the two views of a card layout: the card in slot 0 and the RecyclerView in slot 1.
 * mapBindings finds both once, when the binding is built, and the constructor keeps them as
 * fields.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;

/** Binding of item_icon_mini_scroll_card: a card over a row of small icons. */
public class ItemIconMiniScrollCardBinding extends ViewsOnlyBinding {
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is not listed here; the
     * constructor reads it as the card.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recycler_view, 1);
    }

    @NonNull
    public final CoolapkCardView card;
    @NonNull
    public final RecyclerView recyclerView;

    public ItemIconMiniScrollCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots cover indexes 0 and 1. A count below the highest mapped slot plus one would
        // leave recyclerView's slot out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemIconMiniScrollCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.card = (CoolapkCardView) bindings[0];
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
}
