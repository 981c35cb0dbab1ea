/*
 * Keeps the three row variables and a pending flag, and runs the subclass's bindModel at most once
 * per binding pass. Each setter stores its value, marks the row pending, notifies property
 * observers and asks for a rebind; executeBindings clears the flag and then binds, so several
 * changes made before the next pass produce one bind.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.app.OnBitmapTransformListener;

/**
 * The variables of the bindings of a list row that shows one model (item_feed_base, item_feed_view,
 * item_message, item_chating_mine, item_chating_user): the model, the click listener and the
 * avatar's transform. A change of any of them binds the row again.
 */
public abstract class ModelRowBinding<T> extends ViewDataBinding {

    @Bindable
    @Nullable
    protected T mModel;
    @Bindable
    @Nullable
    protected OnBitmapTransformListener mTransformer;
    @Bindable
    @Nullable
    protected View.OnClickListener mClick;
    /**
     * Starts true so the first binding pass binds even if no variable was set.
     */
    private boolean mPending = true;

    protected ModelRowBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    /** Shows the variables in the row's views. */
    protected abstract void bindModel();

    public void setModel(@Nullable T model) {
        this.mModel = model;
        changed(148);
    }

    @Nullable
    public T getModel() {
        return mModel;
    }

    public void setTransformer(@Nullable OnBitmapTransformListener transformer) {
        this.mTransformer = transformer;
        changed(253);
    }

    @Nullable
    public OnBitmapTransformListener getTransformer() {
        return mTransformer;
    }

    public void setClick(@Nullable View.OnClickListener click) {
        this.mClick = click;
        changed(30);
    }

    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    private void changed(int variableId) {
        // The flag is written under the same lock that executeBindings and hasPendingBindings use,
        // so a change made from another thread is not lost.
        synchronized (this) {
            mPending = true;
        }
        notifyPropertyChanged(variableId);
        requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (148 == variableId) {
            // The cast to T is unchecked after erasure, so a model of the wrong type is only
            // caught when bindModel uses it.
            setModel((T) variable);
        } else if (253 == variableId) {
            setTransformer((OnBitmapTransformListener) variable);
        } else if (30 == variableId) {
            setClick((View.OnClickListener) variable);
        } else {
            // Unknown ids return false so the caller knows the variable does not belong to this
            // row.
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Test and clear under the lock, then bind outside it: a second pass with nothing
            // changed returns without touching the views.
            if (!mPending) return;
            mPending = false;
        }
        bindModel();
    }
}
