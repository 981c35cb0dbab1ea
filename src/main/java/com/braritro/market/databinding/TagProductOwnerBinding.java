/*
 * Exposes the owner-name text and the root layout to subclasses, which pass both into the
 * constructor; no variables are declared.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TagProductOwnerBinding extends ViewDataBinding {
    @NonNull
    public final TextView ownerNameView;
    @NonNull
    public final LinearLayout rootLayout;

    protected TagProductOwnerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView ownerNameView
        , LinearLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ownerNameView = ownerNameView;
        this.rootLayout = rootLayout;
    }

}
