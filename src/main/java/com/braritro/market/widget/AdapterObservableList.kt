/*
 * Forwards each change callback of an observable list to the matching notify call of a
 * RecyclerView adapter, so the adapter redraws only the rows that changed.
 */
package com.braritro.market.widget

import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView

/** Tells a list adapter of each change of the observable list that it shows. */
class AdapterObservableList<T : ObservableList<*>>(private val adapter: RecyclerView.Adapter<*>) :
    ObservableList.OnListChangedCallback<T>() {

    override fun onChanged(sender: T) = adapter.notifyDataSetChanged()

    override fun onItemRangeChanged(sender: T, start: Int, count: Int) = adapter.notifyItemRangeChanged(start, count)

    override fun onItemRangeInserted(sender: T, start: Int, count: Int) = adapter.notifyItemRangeInserted(start, count)

    override fun onItemRangeMoved(sender: T, from: Int, to: Int, count: Int) {
        // The adapter moves one item per call, so a move of several items falls back to a full
        // redraw; for example, count 3 from 0 to 5 refreshes everything.
        if (count == 1) adapter.notifyItemMoved(from, to) else adapter.notifyDataSetChanged()
    }

    override fun onItemRangeRemoved(sender: T, start: Int, count: Int) = adapter.notifyItemRangeRemoved(start, count)
}
