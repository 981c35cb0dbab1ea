package com.braritro.market.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** A list row bound through its layout's binding (BindingViewHolder) under the name the album list uses. */
public class DataBindingViewHolder extends BindingViewHolder {

    public DataBindingViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
    }
}
