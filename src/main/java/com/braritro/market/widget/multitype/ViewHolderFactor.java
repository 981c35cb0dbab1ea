package com.braritro.market.widget.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and binds the holders of one view type of a MultiTypeAdapter, for the items it is suited
 * to.
 */
public interface ViewHolderFactor<VH extends RecyclerView.ViewHolder> {

    /** The view type of its holders; by convention the layout id that it inflates. */
    int getItemViewType();

    boolean isSuitedToViewHolder(Object item);

    VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    void onBindViewHolder(@NonNull VH holder, @NonNull Object item);
}
