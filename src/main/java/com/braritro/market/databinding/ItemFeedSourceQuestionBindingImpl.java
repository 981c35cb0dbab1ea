/*
 * Wires the question row. It builds a 5-slot view array, assigns the four base views plus a
 * private label view, and on a full invalidation applies clip shapes to the label and the
 * container. The feed setter only stores the value, and executeBindings reads only bit 0x2, which
 * invalidateAll sets.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.braritro.market.R;

public class ItemFeedSourceQuestionBindingImpl extends ItemFeedSourceQuestionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Three id views take slots 2 to 4. Slot 0, the container, and slot 1, the label, are
        // found by their tags.
        sViewsWithIds.put(R.id.footer_text, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.text_answer, 4);
    }
    // views
    @NonNull
    private final android.widget.TextView labelView;

    public ItemFeedSourceQuestionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemFeedSourceQuestionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots do not follow the field order. For example, R.id.text_answer is slot 4 and becomes
        // questionText, while R.id.footer_text is slot 2 and becomes answerText.
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.labelView = (android.widget.TextView) bindings[1];
        this.labelView.setTag(null);
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces any pending bits with 0x2, which is the only bit executeBindings
                // acts on.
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
        // Id 207 is routed to setFeed. Other ids return false.
        if (207 == variableId) {
            setFeed((com.braritro.market.model.Feed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeed(@Nullable com.braritro.market.model.Feed Feed) {
        // This only stores the feed. It sets no dirty bit and requests no rebind.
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
            // The flags are copied and cleared under the lock, so bits set during the pass survive
            // until the next one.
            mDirtyFlags = 0;
        }
        // Only a full invalidation reaches here. The label passes 3 and the container passes 8 to
        // setClipShape.
        if ((dirtyFlags & 0x2L) != 0) {
            bindingadapter.ViewBindingAdapter2.setClipShape(this.labelView, null, 3);
            bindingadapter.ViewBindingAdapter2.setClipShape(this.containerLayout, null, 8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): null
    flag mapping end*/
}
