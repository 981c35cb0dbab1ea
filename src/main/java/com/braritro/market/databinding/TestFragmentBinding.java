/*
 * Gives the test page its content frame, found through DataBindingUtil's id map rather than a
 * direct lookup.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of the test layout: the frame whose picture the test page saves. */
public class TestFragmentBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The frame lands in slot 1 of the array mapBindings fills, because slot 0 is kept for the
        // root.
        sViewsWithIds.put(R.id.content, 1);
    }

    @NonNull public final FrameLayout content;

    public TestFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 2 covers the root's slot plus the one mapped id, and the private constructor
        // then reads the frame from index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private TestFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.content = (FrameLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
}
