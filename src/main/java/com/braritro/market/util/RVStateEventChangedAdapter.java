package com.braritro.market.util;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Hands the scroll state of a list to its picture loading: while the list flings, the pictures
 * of its rows wait, and they load again when it settles or is dragged slowly.
 */
public class RVStateEventChangedAdapter extends RecyclerView.OnScrollListener {

    private final RecyclerView mRecyclerView;

    public RVStateEventChangedAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void onAttach() {
        mRecyclerView.addOnScrollListener(this);
    }

    public void onDetach() {
        mRecyclerView.removeOnScrollListener(this);
        Glide.with(mRecyclerView).resumeRequests();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(recyclerView).pauseRequests();
        } else {
            Glide.with(recyclerView).resumeRequests();
        }
    }
}
