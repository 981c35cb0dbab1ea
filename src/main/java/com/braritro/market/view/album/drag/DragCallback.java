/*
 * Connects a DragAdapter to ItemTouchHelper. Each row's allowed drag and swipe directions come
 * from the adapter by position. A drop over another row becomes an onItemMove call only when that
 * target row can itself be dragged.
 */
package com.braritro.market.view.album.drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Moves the rows of a DragAdapter up and down, onto the rows that take a drag. */
public class DragCallback extends ItemTouchHelper.Callback {
    private final DragAdapter adapter;

    public DragCallback(DragAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A row that can't be dragged gets no drag flags, so the helper never starts a drag from
        // it; the same holds for swipe flags.
        int drag = adapter.canDrag(position) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipe = adapter.canSwipe(position) ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(drag, swipe);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Checking the target as well keeps rows that refuse drags fixed: moving onto one returns
        // false and onItemMove is never called.
        return adapter.canDrag(target.getAdapterPosition())
                && adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
