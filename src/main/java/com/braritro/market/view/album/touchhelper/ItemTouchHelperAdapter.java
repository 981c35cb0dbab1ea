/*
 * Callbacks a list adapter implements to allow and apply row drags and swipes.
 */
package com.braritro.market.view.album.touchhelper;

public interface ItemTouchHelperAdapter {
    boolean canMove(int position);

    boolean onItemMove(int fromPosition, int toPosition);

    boolean canSwipe(int position);
}
