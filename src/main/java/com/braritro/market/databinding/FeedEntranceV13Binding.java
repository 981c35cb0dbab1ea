package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of the feed_entrance_v13 layout, the post-type sheet: the Compose content that the reveal animations open and close. */
public class FeedEntranceV13Binding extends ViewsOnlyBinding {
    @NonNull public final ComposeView container;

    public FeedEntranceV13Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        container = root.findViewById(R.id.container);
        setRootTag(root);
        invalidateAll();
    }
}
