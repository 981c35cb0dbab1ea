/*
 * Turns zoom gestures on or off depending on whether the image is scalable.
 */
package com.braritro.market.view.photo.preview

import com.github.panpf.zoomimage.CoilZoomState
import com.github.panpf.zoomimage.zoom.GestureType
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.updateZoomScale(isImageScalable: Boolean, zoomState: CoilZoomState) {
    // Scalable images get 0, others get every flag combined
    val flags = if (isImageScalable) 0 else GestureType.values.reduce { acc, flag -> acc or flag }
    // The field is a bit mask: 0 disables nothing, and the OR of every GestureType value disables
    // them all.
    zoomState.zoomable.disabledGestureTypes = flags
}
