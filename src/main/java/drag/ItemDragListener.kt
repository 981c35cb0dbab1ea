package drag

/** A list row that is told when it is lifted to be dragged and when it is dropped (at position). */
interface ItemDragListener {
    fun onDragStart()

    fun onDragEnd(position: Int)
}
