package com.braritro.market.view.album.drag;

/** An adapter whose rows can be dragged to another place (and swiped). */
public interface DragAdapter {
    boolean onItemMove(int from, int to);

    boolean canSwipe(int position);

    boolean canDrag(int position);
}
