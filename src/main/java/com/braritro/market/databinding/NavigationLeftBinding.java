/*
 * Exposes the drawer's navigation view, found by id in the inflated root; inflate creates the
 * layout and this binding together through DataBindingUtil.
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
 * Binding of the left navigation drawer.
 */
public class NavigationLeftBinding extends ViewsOnlyBinding {

    @NonNull
    public final com.google.android.material.navigation.NavigationView navigationView;

    public NavigationLeftBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The layout must keep the navigation_view id, since findViewById gives null without it.
        this.navigationView = root.findViewById(R.id.navigation_view);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static NavigationLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the drawer comes back unattached, the parent only lending layout
        // parameters.
        return DataBindingUtil.inflate(inflater, R.layout.navigation_left, root, attachToRoot);
    }
}
