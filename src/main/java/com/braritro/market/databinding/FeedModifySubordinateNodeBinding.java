/*
 * Maps the topics panel's views out of the root with one mapBindings pass guided by a static id
 * table, then casts each slot to its field. The container and the capsule are kept as plain Views.
 * Nothing is bound or toggled here, so whoever owns the binding sets text, list contents and
 * visibility through the fields.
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
 * Binding of the feed_modify_subordinate_node layout: the panel that edits a feed's topics (its
 * title, which saves, the add-topic capsule, the topics' list or the empty text). No variables.
 */
public class FeedModifySubordinateNodeBinding extends ViewsOnlyBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View containerView;
    @NonNull
    public final View capsuleLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyTextView;

    static {
        // Six ids fill slots 1 to 6; the 7 passed to mapBindings is the highest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container_view, 1);
        sViewsWithIds.put(R.id.capsule_layout, 2);
        sViewsWithIds.put(R.id.title_view, 3);
        sViewsWithIds.put(R.id.action_text, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
        sViewsWithIds.put(R.id.empty_text_view, 6);
    }

    public FeedModifySubordinateNodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.containerView = (View) bindings[1];
        this.capsuleLayout = (View) bindings[2];
        this.titleView = (TextView) bindings[3];
        // actionText takes slot 4 and titleView slot 3; the slot, not the order of the fields,
        // decides which view each field gets.
        this.actionText = (TextView) bindings[4];
        this.recyclerView = (RecyclerView) bindings[5];
        this.emptyTextView = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }
}
