package com.braritro.market.viewholder;

import android.content.Context;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list holder over a data-binding layout. It binds its item in bindTo (which subclasses override
 * as bindTo, bind or bindData), and hands clicks and long clicks of its views to the listener. A
 * layout's binding may observe its holder (the holder's @Bindable state).
 */
public class BindingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, Observable {

    private final PropertyChangeRegistry mCallbacks = new PropertyChangeRegistry();

    private final DataBindingComponent mComponent;
    private final OnItemClickListener mItemClickListener;
    private ViewDataBinding mBinding;

    public BindingViewHolder(View itemView) {
        this(itemView, null, null);
    }

    public BindingViewHolder(View itemView, DataBindingComponent component) {
        this(itemView, component, null);
    }

    public BindingViewHolder(View itemView, OnItemClickListener listener) {
        this(itemView, null, listener);
    }

    public BindingViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView);
        mComponent = component;
        mItemClickListener = listener;
    }

    /** The layout's binding (getBinding), under the name that the Kotlin holders read. */
    public ViewDataBinding getDataBinding() {
        return getBinding();
    }

    /** The layout's binding, or null when the layout is not a data-binding layout. */
    public ViewDataBinding getBinding() {
        if (mBinding == null) {
            mBinding = DataBindingUtil.getBinding(itemView);
            if (mBinding == null) {
                try {
                    mBinding = DataBindingUtil.bind(itemView, mComponent);
                } catch (IllegalArgumentException notABindingLayout) {
                    return null;
                }
            }
        }
        return mBinding;
    }

    public ViewDataBinding getObjectBinding() {
        return getBinding();
    }

    /** The binding of the holder's layout, for the holders that make it once when they are created. */
    protected ViewDataBinding createBinding() {
        return getBinding();
    }

    public DataBindingComponent getComponent() {
        return mComponent;
    }

    /** The binding component (getComponent), under the name that the Kotlin holders read. */
    public DataBindingComponent getBindingComponent() {
        return getComponent();
    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void bindTo(Object data) {
        bind(data);
    }

    public void bind(Object data) {
        bindData(data);
    }

    public void bindData(Object data) {
    }

    /** Drops a text selection that the holder's views keep (the holders with selectable text). */
    public void clearTextSelection() {
    }

    /** Hooks for the holders that act while their view is in a window (a nested list forwards them). */
    public void onAttached() {
    }

    public void onDetached() {
    }

    @Override
    public void onClick(View view) {
        if (mItemClickListener != null) mItemClickListener.onItemClick(this, view);
    }

    @Override
    public boolean onLongClick(View view) {
        return mItemClickListener != null && mItemClickListener.onItemLongClick(this, view);
    }

    /** The binding of the item, as the type that the holder knows it is. */
    @SuppressWarnings("unchecked")
    public <T extends ViewDataBinding> T getViewBinding() {
        return (T) getBinding();
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewDataBinding> T binding() {
        return (T) getBinding();
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Tells the bindings that observe the holder that its state changed. */
    public void notifyChange() {
        mCallbacks.notifyCallbacks(this, 0, null);
    }
}
