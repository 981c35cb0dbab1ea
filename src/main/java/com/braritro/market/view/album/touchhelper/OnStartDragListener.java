package com.braritro.market.view.album.touchhelper;

import android.support.v7.widget.RecyclerView;

/**
 * Callback that starts a drag for the given view holder.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
