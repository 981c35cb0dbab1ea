package com.braritro.market.util

import androidx.recyclerview.widget.RecyclerView

/**
 * 多事件 [RecyclerView.OnScrollListener]
 */
class MultiEventRecyclerViewOnScrollListener : RecyclerView.OnScrollListener() {
    /** The listeners that each event goes to; add or remove them at any time. */
    val listeners = java.util.concurrent.CopyOnWriteArrayList<RecyclerView.OnScrollListener>()


    /**
     * Forwards each scroll event to every listener ListenerRegistry returns, in the order
     * returned.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        for (listener in listeners) {
            listener.onScrollStateChanged(recyclerView, newState)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        for (listener in listeners) {
            listener.onScrolled(recyclerView, dx, dy)
        }
    }

}
