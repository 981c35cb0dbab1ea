/*
 * Maps the hot-list row into a four-slot array and exposes its root and three text views as
 * fields. Nothing is bound here, so the code that holds this binding sets the rank, title and heat
 * on the views.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of item_hot_search_list: a row of a hot list, its rank, title and heat. */
public class ItemHotSearchListBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root; content_text, badge_text and rank_text fill slots 1 to 3.
        sViewsWithIds.put(R.id.content_text, 1);
        sViewsWithIds.put(R.id.badge_text, 2);
        sViewsWithIds.put(R.id.rank_text, 3);
    }

    @NonNull
    public final LinearLayout itemLayout;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView badgeText;
    @NonNull
    public final TextView rankText;

    public ItemHotSearchListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemHotSearchListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.itemLayout = (LinearLayout) bindings[0];
        this.contentText = (TextView) bindings[1];
        this.badgeText = (TextView) bindings[2];
        this.rankText = (TextView) bindings[3];
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }
}
