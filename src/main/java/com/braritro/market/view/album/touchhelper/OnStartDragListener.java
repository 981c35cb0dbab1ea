/*
 * Callback through which a row asks its owner to begin dragging that row.
 */
package com.braritro.market.view.album.touchhelper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
