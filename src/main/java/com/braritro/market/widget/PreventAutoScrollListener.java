package com.braritro.market.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a PreventAutoScrollRecyclerView scroll freely while the user drags or flings it, and turns
 * the prevention back on once it comes to rest.
 */
public class PreventAutoScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (recyclerView instanceof PreventAutoScrollRecyclerView) {
            ((PreventAutoScrollRecyclerView) recyclerView).setPreventAutoScroll(newState == RecyclerView.SCROLL_STATE_IDLE);
        }
    }
}
