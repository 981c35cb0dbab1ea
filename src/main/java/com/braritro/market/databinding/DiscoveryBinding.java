/*
 * Holds the tab strip and the pager of the discovery screen, found by id on the root, and offers
 * inflate to build the layout through DataBindingUtil.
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
 * Binding of the discovery layout: its tabs over its pages.
 */
public class DiscoveryBinding extends ViewsOnlyBinding {

    @NonNull
    public final com.google.android.material.tabs.TabLayout tabs;
    @NonNull
    public final com.braritro.market.widget.slidr.ScrollStateViewPager viewPager;

    public DiscoveryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.tabs = root.findViewById(R.id.tabs);
        this.viewPager = root.findViewById(R.id.view_pager);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DiscoveryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil inflates R.layout.discovery and returns the binding its mapper creates
        // for that layout, which the generic return casts to this class. With attachToRoot true
        // and a root given, the view is added to that root.
        return DataBindingUtil.inflate(inflater, R.layout.discovery, root, attachToRoot);
    }
}
