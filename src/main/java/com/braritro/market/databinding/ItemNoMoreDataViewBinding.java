/*
 * Binds one click listener to the text view of an end-of-list row. setClickListener stores the
 * listener, sets a dirty bit and requests a rebind. executeBindings, run later by the binding
 * framework, clears the bits and hands the listener to the view only when something was dirty.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;

/** Binding of the item_no_more_data_view layout: its text takes the clicks of the click listener. */
public class ItemNoMoreDataViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;
    @Bindable
    protected View.OnClickListener mClickListener;
    /**
     * Starts with every bit set, so the first pass applies the listener even if none was set,
     * which leaves it null. Bit 1 is the only one used after that.
     */
    private long mDirtyFlags = -1L;

    public ItemNoMoreDataViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        textView = root.findViewById(R.id.text_view);
        setRootTag(root);
        invalidateAll();
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 1 rather than OR-ing it in, which also drops the extra bits set at the
            // start.
            mDirtyFlags = 1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Returns early when nothing changed, so repeated passes do not set the listener
            // again.
            if (mDirtyFlags == 0) return;
            mDirtyFlags = 0;
        }
        textView.setOnClickListener(mClickListener);
    }
}
