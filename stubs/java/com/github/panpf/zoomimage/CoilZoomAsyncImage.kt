/*
 * Stand-in for zoomimage's Coil image view (io.github.panpf.zoomimage, compose-coil, which no
 * registry serves): a Coil image that two fingers zoom (1x to 4x) and drag, with blank space kept
 * around it (containerWhitespace) and scrolled by scrollBy; it reports the content's and the
 * container's sizes, and taps and double taps (onTap, onDoubleTap).
 */
package com.github.panpf.zoomimage

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.github.panpf.zoomimage.compose.zoom.ScrollBarSpec
import com.github.panpf.zoomimage.zoom.ContainerWhitespace

/** The zoom of one image: its scale and offset, the blank space around it and the sizes seen. */
class ZoomableState {
    var containerWhitespace by mutableStateOf(ContainerWhitespace())
    var contentSize by mutableStateOf(IntSize.Zero)
    var containerSize by mutableStateOf(IntSize.Zero)
    var scale by mutableStateOf(1f)
    var offset by mutableStateOf(Offset.Zero)

    /** Gestures that are off (zoomimage's GestureType flags); any flag turns the stand-in's gestures off. */
    var disabledGestureTypes by mutableStateOf(0)

    /** Back to the content unzoomed and unmoved. */
    suspend fun reset() {
        scale = 1f
        offset = Offset.Zero
    }

    /** Moves the content by the amount (a positive y shows what is further down). */
    suspend fun scrollBy(amount: Offset) {
        offset -= amount
    }
}

class CoilZoomState {
    val zoomable = ZoomableState()
}

@Composable
fun rememberCoilZoomState(): CoilZoomState = remember { CoilZoomState() }

@Composable
fun CoilZoomAsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    zoomState: CoilZoomState = rememberCoilZoomState(),
    scrollBar: ScrollBarSpec? = ScrollBarSpec(),
    onTap: ((Offset) -> Unit)? = null,
    onDoubleTap: ((Offset) -> Unit)? = null,
) {
    val zoomable = zoomState.zoomable
    val whitespace = zoomable.containerWhitespace
    val transform = rememberTransformableState { zoom, pan, _ ->
        zoomable.scale = (zoomable.scale * zoom).coerceIn(1f, 4f)
        zoomable.offset += pan
    }
    val density = LocalDensity.current
    Box(
        modifier
            .onSizeChanged { zoomable.containerSize = it }
            .transformable(transform, enabled = zoomable.disabledGestureTypes == 0)
            .pointerInput(onTap, onDoubleTap) { detectTapGestures(onTap = onTap, onDoubleTap = onDoubleTap) }
    ) {
        AsyncImage(
            model = model,
            contentDescription = contentDescription,
            modifier = Modifier
                .padding(
                    start = with(density) { whitespace.left.toDp() }, top = with(density) { whitespace.top.toDp() },
                    end = with(density) { whitespace.right.toDp() }, bottom = with(density) { whitespace.bottom.toDp() }
                )
                .graphicsLayer {
                    scaleX = zoomable.scale
                    scaleY = zoomable.scale
                    translationX = zoomable.offset.x
                    translationY = zoomable.offset.y
                },
            alignment = alignment,
            contentScale = contentScale,
            onSuccess = { success ->
                val size = success.painter.intrinsicSize
                zoomable.contentSize = IntSize(size.width.toInt(), size.height.toInt())
                onSuccess?.invoke(success)
            },
        )
    }
}
