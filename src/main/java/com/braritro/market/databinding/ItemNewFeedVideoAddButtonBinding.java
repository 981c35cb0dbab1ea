package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of the picture strip's "add" cell (item_new_feed_video_add_button): the views of a picture cell. */
public class ItemNewFeedVideoAddButtonBinding extends ItemNewFeedImageBinding {
    public ItemNewFeedVideoAddButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
