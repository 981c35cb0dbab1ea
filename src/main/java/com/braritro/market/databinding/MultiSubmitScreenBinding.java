/*
 * Looks up the composer screen's Compose view and ViewPager2 by their camel-case ids in an
 * inflated root; the binding has no variables and no inflate helper, so a caller constructs it
 * with a root it inflated itself.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.braritro.market.R;

/** Binding of the multi_submit_screen layout: the composer's tab bar (Compose) over the pager of its pages. */
public class MultiSubmitScreenBinding extends ViewsOnlyBinding {
    @NonNull public final ComposeView composeView;
    @NonNull public final ViewPager2 viewPager;

    public MultiSubmitScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        composeView = root.findViewById(R.id.composeView);
        viewPager = root.findViewById(R.id.viewPager);
        setRootTag(root);
        invalidateAll();
    }
}
