package com.braritro.market.util

import androidx.recyclerview.widget.RecyclerView

/**
 * 多事件 [RecyclerView.OnScrollListener]
 */
class MultiEventRecyclerViewOnScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Forwards each scroll event to every listener ListenerRegistry returns, in the order
     * returned.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        for (listener in ListenerRegistry.getListeners(null)) {
            listener.onScrollStateChanged(recyclerView, newState)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        for (listener in ListenerRegistry.getListeners(null)) {
            listener.onScrolled(recyclerView, dx, dy)
        }
    }

}
