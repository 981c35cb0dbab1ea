/*
 * Looks up each view of the channel sheet by id on the root and keeps it in a final field,
 * including the search bar's input, clear and search buttons next to the tab row, tip and pager.
 * Nothing is bound or wired here, so clicks and text changes are all attached by the code that
 * uses these fields.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.braritro.market.R;
import com.braritro.market.widget.view.SlideUpView;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Binding of the dyh_includ layout, the sheet that puts a feed into subscription channels: its
 * backdrop, the sheet with the tab row (close, tabs, done), the search bar, the tip and the pages.
 */
public class DyhIncludBinding extends ViewsOnlyBinding {
    @NonNull public final View backgroundView;
    @NonNull public final SlideUpView bottomSheet;
    @NonNull public final TextView closeButton;
    @NonNull public final SlidingTabLayout tabLayout;
    @NonNull public final TextView actionDone;
    @NonNull public final LinearLayout searchBar;
    @NonNull public final EditText searchInput;
    @NonNull public final ImageView clearButton;
    @NonNull public final TextView searchButton;
    @NonNull public final FrameLayout tipContainer;
    @NonNull public final TextView tipView;
    @NonNull public final ViewPager viewPager;

    public DyhIncludBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each lookup scans the tree under root on its own, so the order of these twelve
        // assignments makes no difference.
        backgroundView = root.findViewById(R.id.background_view);
        bottomSheet = root.findViewById(R.id.bottom_sheet);
        closeButton = root.findViewById(R.id.close_button);
        tabLayout = root.findViewById(R.id.tab_layout);
        actionDone = root.findViewById(R.id.action_done);
        // searchBar is kept as a LinearLayout while its children get their own fields, so setting
        // the bar's visibility shows or hides the input and both buttons together.
        searchBar = root.findViewById(R.id.search_bar);
        searchInput = root.findViewById(R.id.search_input);
        clearButton = root.findViewById(R.id.clear_button);
        searchButton = root.findViewById(R.id.search_button);
        tipContainer = root.findViewById(R.id.tip_container);
        tipView = root.findViewById(R.id.tip_view);
        viewPager = root.findViewById(R.id.view_pager);
        setRootTag(root);
        invalidateAll();
    }
}
