package com.braritro.market.viewholder.iview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

/**
 * A part of a list row (pictures, a forwarded feed, replies) over a data-binding layout: made once
 * with createView, then bound again for each item with bindToContent. Clicks of the views that it
 * hands itself to come to onClick.
 */
public abstract class BindingViewPart<B extends ViewDataBinding, T> implements View.OnClickListener {

    private B mBinding;

    /** Inflates the part's layout (not attached to the parent) and sets it up. */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        mBinding = onCreateBinding(inflater, parent);
        onViewCreated();
        return mBinding.getRoot();
    }

    protected abstract B onCreateBinding(LayoutInflater inflater, ViewGroup parent);

    protected void onViewCreated() {
    }

    public void bindToContent(T data) {
        onBindToContent(data);
    }

    protected void onBindToContent(T data) {
    }

    public B getBinding() {
        return mBinding;
    }

    public View getView() {
        return mBinding.getRoot();
    }

    public Context getContext() {
        return mBinding.getRoot().getContext();
    }

    @Override
    public void onClick(View v) {
    }
}
