/*
 * Shows a bindable string in the card's text view. Four views are mapped: the card at slot 0, the
 * text view at slot 1, and the image and RecyclerView through their ids. setText stores the value,
 * sets dirty bit 0x1, notifies listeners of property 290 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings writes the text when either bit is set, which the
 * 0x3 mask tests.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;

public class ItemRecommendFeedCardBindingImpl extends ItemRecommendFeedCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_view, 2);
        sViewsWithIds.put(R.id.recycler_view2, 3);
    }

    @NonNull
    private final TextView textView;
    // bit flags of the bindings still waiting to be executed
    private long mDirtyFlags = -1L;

    public ItemRecommendFeedCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The four slots are the card, the text view and the two views mapped by id, image_view to
        // slot 2 and recycler_view2 to slot 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemRecommendFeedCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (CoolapkCardView) bindings[0]
            , (RecyclerView) bindings[3]
        );
        this.card.setTag(null);
        // textView is held only in this class because the base class does not expose it.
        this.textView = (TextView) bindings[1];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Id 290 is also the id that setText passes to notifyPropertyChanged.
        if (290 == variableId) {
            // A value that is not a String fails this cast with a ClassCastException.
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setText(@Nullable String Text) {
        this.text = Text;
        // Setting the bit under the lock keeps it from being lost while executeBindings is copying
        // and clearing the flags.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(290);
        // requestRebind schedules executeBindings and does not run it at once, so several setText
        // calls before the pass lead to one write of the latest text.
        super.requestRebind();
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
        // The field is read once, so this pass writes a single value even if setText runs during
        // it.
        String textText = text;
        // For example, after construction the flags are 0x2 and 0x2 & 0x3 is not zero, so the
        // current text, null if unset, is written; after a later setText alone the flags are 0x1
        // and the new text is written.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.textView, textText);
        }
    }
}
