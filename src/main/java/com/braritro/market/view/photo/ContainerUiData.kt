package com.braritro.market.view.photo

import androidx.compose.ui.unit.IntOffset

/** Where a swiped picture is drawn: its offset, scale and alpha, and the alpha of the backdrop. */
data class ContainerUiData(
    val offset: IntOffset = IntOffset.Zero,
    val scale: Float = 1f,
    val alpha: Float = 1f,
    val bgAlpha: Float = 1f,
)

/** Whether the picture may be dragged now: at rest or while dragged, not while it animates. */
fun SwipeDismissState.isDraggable() = this == SwipeDismissState.Default || this == SwipeDismissState.Dragging
