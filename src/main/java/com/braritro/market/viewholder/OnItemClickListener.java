package com.braritro.market.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Receives the clicks on a list item's views; holders pass themselves and the clicked view. */
public class OnItemClickListener {

    public void onItemClick(RecyclerView.ViewHolder holder, View view) {
    }

    /** Returns true when the long click was consumed. */
    public boolean onItemLongClick(RecyclerView.ViewHolder holder, View view) {
        return false;
    }
}
