/*
 * Abstract binding base for a placeholder item layout that exposes its LinearLayout container; the
 * subclass passes that view in through this constructor.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemProductPlaceholderBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout container;

    protected ItemProductPlaceholderBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount
);
        this.container = container;
    }
}
