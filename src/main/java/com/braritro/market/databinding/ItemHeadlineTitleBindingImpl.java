/*
 * Collects the title row's root and its three id-mapped views in a four-slot array and passes
 * them, in slot order, to the base constructor, which stores them as fields. It holds no
 * variables, so nothing is bound after construction.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Finds the views of a layout without variables.
 */
public class ItemHeadlineTitleBindingImpl extends ItemHeadlineTitleBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root; refresh_view, up_view and refresh_text_view fill slots 1 to 3.
        sViewsWithIds.put(R.id.refresh_view, 1);
        sViewsWithIds.put(R.id.up_view, 2);
        sViewsWithIds.put(R.id.refresh_text_view, 3);
    }

    public ItemHeadlineTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemHeadlineTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
        );
        // Clears the root's plain tag before setRootTag records this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
