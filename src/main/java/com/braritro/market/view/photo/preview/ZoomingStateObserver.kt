package com.braritro.market.view.photo.preview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import com.github.panpf.zoomimage.u52e
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.ބ
import kotlinx.coroutines.flow.ֈ

suspend fun CoroutineScope.observeZooming(
    zoomState: u52e,
    isZooming: MutableState<Boolean>
) {
    // Snapshot reads inside the block are tracked, so a value is emitted when the zoom state
    // changes.
    snapshotFlow { zoomState.isZoomedOrPanned }
        .ބ()
        .ֈ { value ->
            setZoomingFlag(isZooming, value)
        }
}

private val u52e.isZoomedOrPanned: Boolean
    get() = Ԩ().let {
        // The horizontal scale is packed in the high 32 bits
        val zoom = Float.fromBits((it.މ().Ԭ() shr 32).toInt())
        // Exact float comparison: a scale of 1.0001 counts as zoomed.
        zoom != 1f || it.މ().Ϳ() != Offset.Zero
    }
