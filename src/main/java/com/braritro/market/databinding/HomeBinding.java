/*
 * Keeps the home page's root frame and its view pager, filled from a two-slot mapBindings array,
 * and offers an inflate helper; it binds no values.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the home layout: the home tab's pager, its page titles in a strip at the top.
 */
public class HomeBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the pager is mapped by id, into slot 1; slot 0 is the root, which is why the array
        // in the constructor has two slots.
        sViewsWithIds.put(R.id.view_pager, 1);
    }

    @NonNull
    public final android.widget.FrameLayout rootView;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    public HomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private HomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The root is read from slot 0 as a FrameLayout, so the layout's root must be one.
        this.rootView = (android.widget.FrameLayout) bindings[0];
        this.viewPager = (androidx.viewpager.widget.ViewPager) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.home, root, attachToRoot);
    }
}
