package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;

/** Binding of search_hot_list_card: the hot lists of a card as tabs over their pages (Compose). */
public class SearchHotListCardBinding extends ViewsOnlyBinding {
    @NonNull
    public final ComposeView composeView;

    public SearchHotListCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.composeView = (ComposeView) root;
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
