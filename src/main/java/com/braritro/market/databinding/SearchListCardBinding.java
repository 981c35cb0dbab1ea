/*
 * Wraps a layout whose root is itself the RecyclerView holding a row of hot lists.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

/** Binding of search_list_card: a row of hot lists side by side. */
public class SearchListCardBinding extends ViewsOnlyBinding {
    @NonNull
    public final RecyclerView recyclerView;

    public SearchListCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The cast throws if the layout's root is not a RecyclerView. Clearing the root's plain
        // view tag before setRootTag leaves only the binding's own tag on it.
        this.recyclerView = (RecyclerView) root;
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
