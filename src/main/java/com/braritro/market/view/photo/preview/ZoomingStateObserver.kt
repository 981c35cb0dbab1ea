/*
 * Mirrors the zoom state into a Boolean state that is true whenever the image is zoomed or panned.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import com.github.panpf.zoomimage.CoilZoomState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun CoroutineScope.observeZooming(
    zoomState: CoilZoomState,
    isZooming: MutableState<Boolean>
) {
    // Without distinctUntilChanged, every scale or offset change would rewrite the flag. With it,
    // the flag is written only when the value flips, and collecting runs until the scope is
    // cancelled.
    snapshotFlow { zoomState.isZoomedOrPanned }
        .distinctUntilChanged()
        .collect { value ->
            setZoomingFlag(isZooming, value)
        }
}

private val CoilZoomState.isZoomedOrPanned: Boolean
    get() = zoomable.let {
        val zoom = it.scale
        // The comparison is exact, so scale 1f with offset (0, 5) counts as panned, and scale
        // 1.0001f counts as zoomed.
        zoom != 1f || it.offset != Offset.Zero
    }
