/*
 * Gives layouts that declare no variables a ViewDataBinding whose only state is one pending flag.
 * invalidateAll raises the flag and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports it. No variable or observed field is ever accepted, so a rebind
 * changes nothing in the views.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The base of the bindings whose layouts have no variables: binding them only finds their views.
 */
public abstract class ViewsOnlyBinding extends ViewDataBinding {

    /**
     * Starts true, so a new binding reports pending work until its first executeBindings runs.
     */
    private boolean mPending = true;

    protected ViewsOnlyBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Override
    public void invalidateAll() {
        // The flag is written and read only under this lock, in all three methods that touch it.
        synchronized (this) {
            mPending = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mPending;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, telling the caller the variable was not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mPending = false;
        }
    }
}
