/*
 * Looks up the base-info list by id on the inflated root and keeps it as a public field for
 * callers to fill; no data variables are bound here.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;

/** Binding of the list of an app's base info (app_view_base_info). */
public class AppViewBaseInfoBinding extends ViewsOnlyBinding {
    @NonNull public final RecyclerView recyclerView;

    public AppViewBaseInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null when no view under root has this id, so the layout must keep
        // recycler_view for the NonNull field to hold.
        recyclerView = root.findViewById(R.id.recycler_view);
        setRootTag(root);
        invalidateAll();
    }
}
