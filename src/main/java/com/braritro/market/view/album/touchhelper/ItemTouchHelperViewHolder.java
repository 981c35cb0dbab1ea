/*
 * Hooks a row holder implements to react when drag selection starts and clears.
 */
package com.braritro.market.view.album.touchhelper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear(int actionState);
}
