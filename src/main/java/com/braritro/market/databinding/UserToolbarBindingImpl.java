/*
 * Implements the toolbar binding: each setter stores its value, and every setter except
 * setDefaults also sets its dirty bit, notifies observers and requests a rebind. executeBindings
 * then takes and clears the bits under the lock. It redraws only the parts whose own bit or the
 * full-rebind bit is set: the cover through ImageBindingAdapter, the title through
 * TextViewBindingAdapter and the click listener on the root.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bindingadapter.ImageBindingAdapter;

/**
 * Dirty bits: 0x1 the cover, 0x2 the title, 0x4 the click listener, 0x8 a full rebind. The
 * defaults are kept for the code that reads them back.
 */
public class UserToolbarBindingImpl extends UserToolbarBinding {

    private long mDirtyFlags = -1L;

    public UserToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // With no id map, mapBindings finds the three views by the binding tags the layout gives
        // them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private UserToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
        );
        // Once the views are found the tags are no longer needed, so they are cleared.
        this.rootLayout.setTag(null);
        this.coverView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit, which every mask in executeBindings includes.
            mDirtyFlags = 0x8L;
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
        // Cover is 30, title is 295 and the listener is 50; the defaults have no id here, so
        // setting them this way returns false.
        if (30 == variableId) {
            setCover((String) variable);
        } else if (295 == variableId) {
            setTitle((String) variable);
        } else if (50 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    private void changed(long flag, int variableId) {
        synchronized (this) {
            mDirtyFlags |= flag;
        }
        notifyPropertyChanged(variableId);
        super.requestRebind();
    }

    @Override
    public void setCover(@Nullable String Cover) {
        this.mCover = Cover;
        changed(0x1L, 30);
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        changed(0x2L, 295);
    }

    @Override
    public void setDefaults(@Nullable String Defaults) {
        this.mDefaults = Defaults;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        changed(0x4L, 50);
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
        // 0x9 means the cover or a full rebind: after setTitle alone the flags are 0x2, so 0x2 &
        // 0x9 is 0 and the image is not reloaded, while 0x2 & 0xa is 0x2 and the title is set.
        if ((dirtyFlags & 0x9L) != 0) {
            ImageBindingAdapter.loadImage(mBindingComponent, this.coverView, mCover, null, 0, 0, null, null, null, null,
                    null, null, null, null, null, null, null, null, null);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.titleView, mTitle);
        }
        // 0xc means the listener or a full rebind.
        if ((dirtyFlags & 0xcL) != 0) {
            this.rootLayout.setOnClickListener(mClickListener);
        }
    }
}
