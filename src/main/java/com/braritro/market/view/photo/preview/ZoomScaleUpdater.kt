package com.braritro.market.view.photo.preview

import com.github.panpf.zoomimage.u52e
import gesture.GestureFlagsSource
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.updateZoomScale(isImageScalable: Boolean, zoomState: u52e) {
    // Scalable images get 0, others get every flag combined
    val flags = if (isImageScalable) 0 else GestureFlagsSource.defaultSource.flags().reduce { acc, flag -> acc or flag }
    zoomState.Ԩ().ޠ(flags)
}
