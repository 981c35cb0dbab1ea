package com.braritro.market.view.center

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The list that a row is dragged in: a finger down on the row's handle (onDragDown) starts a drag,
 * up ends it; onItemMoveEnd and onItemDrop tell where the dragged row ended.
 */
interface DragCallback {
    fun onDragDown(view: View, holder: RecyclerView.ViewHolder)

    fun onDragUp(view: View, holder: RecyclerView.ViewHolder)

    fun onItemMoveEnd(position: Int, holder: RecyclerView.ViewHolder)

    fun onItemDrop(position: Int, holder: RecyclerView.ViewHolder)
}
