/*
 * Finds the more page's single button in an inflated root; inflate builds the layout through
 * DataBindingUtil, which constructs this binding for it.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the more page: the button that shows all tabs.
 */
public class MorePageBinding extends ViewsOnlyBinding {

    @NonNull
    public final android.widget.Button button;

    public MorePageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Null if the layout has no button id; the binding holds no variables, so this field is
        // all it exposes.
        this.button = root.findViewById(R.id.button);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MorePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.more_page, root, attachToRoot);
    }
}
