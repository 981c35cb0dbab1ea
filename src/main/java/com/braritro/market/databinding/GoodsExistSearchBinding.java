/*
 * Holds the app bar, content frame and inner container of a goods search page, and binds no
 * values. mapBindings fills a four-slot array, with the root in slot 0 and the three id-mapped
 * views after it. The binding methods are empty or fixed: nothing is ever pending and
 * executeBindings does nothing.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;

/**
 * Binding of the goods_exist_search layout: the bar that holds the search box, and the content
 * whose container shows the searched keywords or the goods found. No variables.
 */
public class GoodsExistSearchBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout appBar;
    @NonNull
    public final FrameLayout contentView;
    @NonNull
    public final FrameLayout container;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.content_view, 2);
        sViewsWithIds.put(R.id.container, 3);
    }

    public GoodsExistSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.appBar = (LinearLayout) bindings[1];
        this.contentView = (FrameLayout) bindings[2];
        this.container = (FrameLayout) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, since there are no variables or dirty flags to track.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
