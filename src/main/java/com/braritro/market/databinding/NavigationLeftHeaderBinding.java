/*
 * Exposes the drawer header's background image, found by id in the inflated root, with inflate
 * building the header layout through DataBindingUtil.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the left navigation drawer's header: its background picture.
 */
public class NavigationLeftHeaderBinding extends ViewsOnlyBinding {

    @NonNull
    public final android.widget.ImageView navigationLeftBackground;

    public NavigationLeftHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The binding sets nothing on this view, and the layout must keep the id for the field to
        // be non-null.
        this.navigationLeftBackground = root.findViewById(R.id.navigation_left_background);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static NavigationLeftHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the header comes back unattached, the parent only lending layout
        // parameters.
        return DataBindingUtil.inflate(inflater, R.layout.navigation_left_header, root, attachToRoot);
    }
}
