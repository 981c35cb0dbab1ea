/*
 * Forwards each change of an ObservableList to the RecyclerView adapter given at construction;
 * register it on the list that the adapter shows.
 */
package com.braritro.market.widget;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

/** Tells an adapter about each change of the observable list that it shows. */
public class AdapterListChangedCallback<T> extends ObservableList.OnListChangedCallback<ObservableList<T>> {

    private final RecyclerView.Adapter<?> mAdapter;

    public AdapterListChangedCallback(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onChanged(ObservableList<T> sender) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
        // Range changes pass on the list's own start and count, so only those rows rebind.
        mAdapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
        // A move is sent as a full refresh rather than as a move notification.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
        // Removed rows are reported by range, so the adapter drops just those positions.
        mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
