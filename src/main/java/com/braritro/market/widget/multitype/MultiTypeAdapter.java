/*
 * Each call finds its factor by scanning mFactors in order. getItemViewType and onBindViewHolder
 * ask each factor whether it suits the item, and onCreateViewHolder matches the view type number.
 * The factors must be registered before the list is shown. An item that no factor suits throws
 * IllegalStateException.
 */
package com.braritro.market.widget.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter of items of several kinds: each item is shown by the first registered factor suited
 * to it.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<?> mItems;
    private final List<ViewHolderFactor<? extends RecyclerView.ViewHolder>> mFactors = new ArrayList<>();

    public MultiTypeAdapter(List<?> items) {
        mItems = items;
    }

    public void register(ViewHolderFactor<? extends RecyclerView.ViewHolder> factor) {
        mFactors.add(factor);
    }

    /** Registers a factor at a position of the lookup order: an earlier factor is asked first. */
    public void register(ViewHolderFactor<? extends RecyclerView.ViewHolder> factor, int index) {
        // Later factors shift back by one. An index beyond the list's size throws
        // IndexOutOfBoundsException.
        mFactors.add(index, factor);
    }

    public List<?> getItems() {
        return mItems;
    }

    private ViewHolderFactor<? extends RecyclerView.ViewHolder> factorOf(Object item) {
        for (ViewHolderFactor<? extends RecyclerView.ViewHolder> factor : mFactors) {
            if (factor.isSuitedToViewHolder(item)) return factor;
        }
        throw new IllegalStateException("no view holder factor for " + item);
    }

    @Override
    public int getItemViewType(int position) {
        // The first suited factor wins, so a factor with a broad test registered early hides the
        // ones after it.
        return factorOf(mItems.get(position)).getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (ViewHolderFactor<? extends RecyclerView.ViewHolder> factor : mFactors) {
            // If two factors share a view type, the first in the list creates every holder of that
            // type.
            if (factor.getItemViewType() == viewType) {
                return factor.onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("no view holder factor for view type " + viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mItems.get(position);
        ((ViewHolderFactor<RecyclerView.ViewHolder>) factorOf(item)).onBindViewHolder(holder, item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
