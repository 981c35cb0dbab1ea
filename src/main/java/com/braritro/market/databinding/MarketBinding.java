/*
 * Looks up the market screen's tabs, pager, refresh controls and floating headline by id from an
 * inflated root. The floating headline title is itself a data-binding layout, so it gets its own
 * child binding through DataBindingUtil.bind, sharing this binding's component, while every other
 * field is a plain view.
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
 * Binding of the market layout: the tabs and pages of the market, the headline refresh button and the floating headline title.
 */
public class MarketBinding extends ViewsOnlyBinding {

    @NonNull
    public final com.google.android.material.tabs.TabLayout tabs;
    @NonNull
    public final com.braritro.market.widget.slidr.ScrollStateViewPager viewPager;
    @NonNull
    public final View refreshViewMaskLayer;
    @NonNull
    public final android.widget.LinearLayout refreshView;
    @NonNull
    public final android.widget.FrameLayout fabRefreshView;
    @NonNull
    public final android.widget.ImageView fabRefreshIcon;
    @NonNull
    public final View fabRefreshIconOverView;
    @NonNull
    public final View fabRefreshIconDividerView;
    @NonNull
    public final android.widget.FrameLayout fabRefreshTextWrapView;
    @NonNull
    public final android.widget.TextView fabRefreshTextView;
    @NonNull
    public final View fabRefreshTextOverView;
    @NonNull
    public final android.widget.FrameLayout floatHeadlineView;
    @NonNull
    public final ItemHeadlineTitleBinding floatHeadlineTitleView;

    public MarketBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each id must be present in the layout, because findViewById returns null for a missing
        // one and the fields are declared non-null.
        this.tabs = root.findViewById(R.id.tabs);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.refreshViewMaskLayer = root.findViewById(R.id.refresh_view_mask_layer);
        this.refreshView = root.findViewById(R.id.refresh_view);
        this.fabRefreshView = root.findViewById(R.id.fab_refresh_view);
        this.fabRefreshIcon = root.findViewById(R.id.fab_refresh_icon);
        this.fabRefreshIconOverView = root.findViewById(R.id.fab_refresh_icon_over_view);
        this.fabRefreshIconDividerView = root.findViewById(R.id.fab_refresh_icon_divider_view);
        this.fabRefreshTextWrapView = root.findViewById(R.id.fab_refresh_text_wrap_view);
        this.fabRefreshTextView = root.findViewById(R.id.fab_refresh_text_view);
        this.fabRefreshTextOverView = root.findViewById(R.id.fab_refresh_text_over_view);
        this.floatHeadlineView = root.findViewById(R.id.float_headline_view);
        // bind returns the binding attached to the included view, creating it if needed; the view
        // must be the root of a data-binding layout for this to yield a binding, and passing the
        // same component lets its adapters reach the child.
        this.floatHeadlineTitleView = DataBindingUtil.bind(root.findViewById(R.id.float_headline_title_view), bindingComponent);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MarketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates the market layout; DataBindingUtil picks this binding class for it, and with
        // attachToRoot false the parent only lends layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.market, root, attachToRoot);
    }
}
