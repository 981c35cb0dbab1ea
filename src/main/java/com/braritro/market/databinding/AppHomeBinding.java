/*
 * Holds the app home's Compose view, tab layout and page container, found by id. It binds no data.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.widget.HomeTabLayout;

/** Binding of the app home (app_home): its Compose head, tabs and the market pages' frame. */
public class AppHomeBinding extends ViewsOnlyBinding {
    @NonNull public final ComposeView composeView;
    @NonNull public final HomeTabLayout tabLayout;
    @NonNull public final FrameLayout viewPagerContainer;

    public AppHomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each field takes what findViewById returns, so every id must exist in app_home.
        composeView = root.findViewById(R.id.compose_view);
        tabLayout = root.findViewById(R.id.tab_layout);
        // This id is camel-case in the layout, unlike the snake-case ids above.
        viewPagerContainer = root.findViewById(R.id.viewPagerContainer);
        setRootTag(root);
        invalidateAll();
    }
}
