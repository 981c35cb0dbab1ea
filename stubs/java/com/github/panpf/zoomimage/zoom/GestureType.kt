package com.github.panpf.zoomimage.zoom

/** Stand-in for zoomimage's gesture flags (no registry serves the library): each gesture a bit. */
object GestureType {
    const val DRAG = 1
    const val TWO_FINGER_SCALE = 2
    const val ONE_FINGER_SCALE = 4
    const val DOUBLE_TAP_SCALE = 8

    val values = listOf(DRAG, TWO_FINGER_SCALE, ONE_FINGER_SCALE, DOUBLE_TAP_SCALE)
}
