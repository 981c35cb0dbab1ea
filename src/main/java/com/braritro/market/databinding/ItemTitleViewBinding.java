/*
 * Holds the title row's LinearLayout root and its title TextView, resolved through the data
 * binding library's mapBindings; nothing here writes the text.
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

/** Binding of item_title_view, the title row of a card. */
public class ItemTitleViewBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The title goes to slot 1 of the bindings array because slot 0 holds the root, which is
        // why mapBindings is asked for 2 slots.
        sViewsWithIds.put(R.id.title, 1);
    }

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView title;

    public ItemTitleViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs before the private constructor, so the views are already resolved when
        // the fields are assigned.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemTitleViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) bindings[0];
        this.title = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
}
