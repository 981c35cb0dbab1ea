package com.braritro.market.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.util.ContextUtils;

/** Closes the soft keyboard when the user starts dragging the list. */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) ContextUtils.hideKeyboard(recyclerView);
    }
}
