/*
 * Finds the bottom bar's container, spacer and Compose host in one mapBindings pass and exposes
 * them as final fields. The ViewDataBinding overrides are no-ops or constant answers, so the
 * binding never rebinds anything itself, and content reaches the views only through these fields.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;

/**
 * Binding of the feed_detail_bottom layout: the container of the reply action row (and the document
 * hint that takes the spacer's place), and the Compose view of the target card. No variables.
 */
public class FeedDetailBottomBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final View spacer;
    @NonNull
    public final ComposeView composeView;

    static {
        // Three ids take slots 1 to 3, so the array passed to mapBindings is sized 4, with slot 0
        // for the root read back below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.spacer, 2);
        sViewsWithIds.put(R.id.compose_view, 3);
    }

    public FeedDetailBottomBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.container = (LinearLayout) bindings[1];
        this.spacer = (View) bindings[2];
        // ComposeView hosts Compose content inside this view tree and shows nothing until
        // setContent is called on it.
        this.composeView = (ComposeView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
