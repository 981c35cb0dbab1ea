/*
 * Holds the ad page's views, resolved by slot: the vertical ViewPager2, the touch area and the
 * loading progress bar. It binds no data, and the static inflate returns this binding for
 * ad_layout.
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
 * Binding of the ad_layout layout: the draw video ad page: a vertical pager of the ads, the area that closes the page when tapped, and the first load's progress.
 */
public class AdLayoutBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 3 follow this order. Slot 0 is the root, which stays unread.
        sViewsWithIds.put(R.id.view_pager, 1);
        sViewsWithIds.put(R.id.touch_area, 2);
        sViewsWithIds.put(R.id.loading_progress_bar, 3);
    }

    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;

    @NonNull
    public final android.view.View touchArea;

    @NonNull
    public final android.widget.ProgressBar loadingProgressBar;

    public AdLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the three mapped ids plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private AdLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.viewPager = (androidx.viewpager2.widget.ViewPager2) bindings[1];
        this.touchArea = (android.view.View) bindings[2];
        this.loadingProgressBar = (android.widget.ProgressBar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static AdLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates ad_layout and returns the binding created for it.
        return DataBindingUtil.inflate(inflater, R.layout.ad_layout, root, attachToRoot);
    }
}
