/*
 * Stores the entity passed to bindTo so that handlers can read it back through getData. It then
 * passes the entity down a chain of overridable steps: bindToContent, bind, bindData, bindEntity,
 * each calling the next by default. A subclass overrides the step it needs. Overriding one skips
 * the later steps unless the override calls super.
 */
package com.braritro.market.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Entity;

/**
 * A list holder of one binding type B that shows entities of type T. Subclasses bind the entity
 * in bindToContent, bind or bindData.
 */
public class GenericBindHolder<B extends ViewDataBinding, T extends Entity> extends BindingViewHolder {

    private T mData;

    public GenericBindHolder(View itemView) {
        super(itemView);
    }

    public GenericBindHolder(View itemView, DataBindingComponent component) {
        super(itemView, component);
    }

    public GenericBindHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
    }

    public GenericBindHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public B getBinding() {
        // Unchecked cast: the holder must be created over a binding of type B.
        return (B) super.getBinding();
    }

    /** The entity bound last. */
    public T getData() {
        return mData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindTo(Object data) {
        // Because of erasure, an entity of the wrong type is not caught here. mData is set before
        // the chain runs, so getData already works while binding.
        mData = (T) data;
        bindToContent(mData);
    }

    public void bindToContent(T data) {
        bind(data);
    }

    public void bind(T data) {
        bindData(data);
    }

    public void bindData(T data) {
        bindEntity(data);
    }

    public void bindEntity(T entity) {
    }
}
