/*
 * Base RecyclerView adapter whose subclasses must also return the item at a given position.
 */
package com.braritro.market.app;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    abstract public T getItem(int position);

}
