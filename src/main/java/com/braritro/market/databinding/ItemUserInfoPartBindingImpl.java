/*
 * Implements the level binding. setLevel stores the value, sets dirty bit 0x1 and requests a
 * rebind, while invalidateAll sets bit 0x2. executeBindings takes and clears the bits under the
 * lock, then rewrites the level text when either bit is set.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Dirty bits: 0x1 the level, 0x2 a full rebind. A level of 0 or below shows nothing.
 */
public class ItemUserInfoPartBindingImpl extends ItemUserInfoPartBinding {

    /**
     * All bits are set at start so a binding counts as pending before invalidateAll replaces the
     * flags with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemUserInfoPartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ItemUserInfoPartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
        );
        // Clears the view tags that mapBindings read; setRootTag then ties the root to this
        // binding.
        this.rootLayout.setTag(null);
        this.levelText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // The variable must be a non-null Integer: it is cast and unboxed, so null or another type
        // throws.
        if (164 == variableId) {
            setLevel((Integer) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setLevel(int Level) {
        this.mLevel = Level;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(164);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The mask 0x3 covers both bits, so either a level change or a full rebind refreshes the
        // text.
        if ((dirtyFlags & 0x3L) != 0) {
            // For example, a level of 12 gives "Lv.12".
            TextViewBindingAdapter.setText(this.levelText, mLevel > 0 ? "Lv." + mLevel : "");
        }
    }
}
