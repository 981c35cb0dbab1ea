/*
 * A layout with no bindable variables, whose one bound effect is tinting the title with the accent
 * color name. Construction maps nine view slots and clears the tags of the two views found by tag.
 * It then calls invalidateAll, so the tint is applied on the first pass. executeBindings applies
 * it again after any later invalidateAll.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

import bindingadapter.ThemeColorBinder;

public class SubmitFeedNewGoodsBindingImpl extends SubmitFeedNewGoodsBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids map to slots 2–8 of the nine-slot array; slot 0 (container) and slot 1 (title) are
        // found by binding tag instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.subtitle_view2, 3);
        sViewsWithIds.put(R.id.edit_text, 4);
        sViewsWithIds.put(R.id.cancel_text, 5);
        sViewsWithIds.put(R.id.cancel_button, 6);
        sViewsWithIds.put(R.id.bottom_bar, 7);
        sViewsWithIds.put(R.id.image_view, 8);
    }

    /**
     * Only bit 0x1 is used, marking a full refresh.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SubmitFeedNewGoodsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SubmitFeedNewGoodsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageButton) bindings[8]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.EditText) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        // Only these two views were located by tag, so only their tags need clearing.
        this.container.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits under the lock, so a refresh requested during the pass
        // is kept for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ColorAccent = null;

        // The color name is a constant, so it is needed only when 0x1 is pending, that is after
        // invalidateAll. ThemeColorBinder receives the name, not a resolved color value.
        if ((dirtyFlags & 0x1L) != 0) {
            // read "colorAccent"
            ColorAccent = "colorAccent";
        }
        if ((dirtyFlags & 0x1L) != 0) {
            ThemeColorBinder.bindTintColor(this.titleView, ColorAccent);
        }
    }
}
