package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.viewholder.AppCardViewHolder;

/**
 * The binding of an app's card inside a picture card (the app part of a video or image card): it
 * binds the card's AppCardViewHolder.
 */
public abstract class ItemAppInsideImageCardBinding extends ViewDataBinding {
    protected ItemAppInsideImageCardBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable AppCardViewHolder viewModel);
}
