package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_product_image layout, whose root is the product image.
 */
public abstract class ItemProductImageBinding extends ViewDataBinding {

    protected ItemProductImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
