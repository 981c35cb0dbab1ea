/*
 * Maps a six-slot source-answer layout and applies two constant setClipShape calls on full
 * refreshes. setFeed only stores the feed; it sets no dirty bit and triggers no rebind, so the
 * feed never reaches a view here. Slot 1 is kept as a private text view that is not exposed by the
 * base class.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bindingadapter.ViewBindingAdapter2;
import com.braritro.market.R;

public class ItemFeedSourceAnswerBindingImpl extends ItemFeedSourceAnswerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The id footer_text fills slot 2, overlay_container slot 3, title_text slot 4 and
        // text_answer slot 5. Slot 0 is the root, and slot 1 is a tagged view.
        sViewsWithIds.put(R.id.footer_text, 2);
        sViewsWithIds.put(R.id.overlay_container, 3);
        sViewsWithIds.put(R.id.title_text, 4);
        sViewsWithIds.put(R.id.text_answer, 5);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;

    public ItemFeedSourceAnswerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * Positional mapping: slot 5 becomes textAnswer, slot 0 layoutSource, slot 2 textSourceTitle,
     * slot 3 frameImage and slot 4 textExtra.
     */
    private ItemFeedSourceAnswerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[4]
            );
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.layoutSource.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only flag executeBindings checks.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 207 is accepted; any other id returns false.
        if (207 == variableId) {
            setFeed((com.braritro.market.model.Feed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeed(@Nullable com.braritro.market.model.Feed Feed) {
        // Stores the value only, without marking anything dirty.
        this.feed = Feed;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This matches on the first pass, when the flags start as all ones, and after each
        // invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewBindingAdapter2.setClipShape(this.mboundView1, null, (int)3);
            ViewBindingAdapter2.setClipShape(this.layoutSource, null, (int)8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
