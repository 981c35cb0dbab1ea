/*
 * Base class that only stores three views handed in by a subclass constructor. It has no setters,
 * variables or binding logic, so any behavior lives in its subclasses.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.widget.LinerAdapterLayout;
import com.braritro.market.widget.view.MaxWidthFrameLayout;

/**
 * Holds a TextView plus a LinerAdapterLayout of tags and a MaxWidthFrameLayout. No bindable
 * variables are declared.
 */
public abstract class TextWithTagsBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;
    @NonNull
    public final LinerAdapterLayout tagsLayout;
    @NonNull
    public final MaxWidthFrameLayout tagsContainer;

    /**
     * The parameter order (tagsLayout, tagsContainer, textView) differs from the field order, so
     * callers must pass the views in this order.
     */
    protected TextWithTagsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinerAdapterLayout tagsLayout
        , MaxWidthFrameLayout tagsContainer
        , TextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tagsLayout = tagsLayout;
        this.tagsContainer = tagsContainer;
        this.textView = textView;
    }

}
