/*
 * Draws color masks over a view's corners. RoundedCornerMask fills a full-width box clipped to
 * cornerMaskShape, whose outline comes from createCornerMaskPath, and shifts it up 48dp so its
 * curved band lands on the view. RoundedCornerMaskWithRadius paints a single corner piece on a
 * Canvas instead.
 */
package com.braritro.market.widget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

private val cornerMaskShape = object : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        return Outline.Generic(createCornerMaskPath(size, with(density) { 12f.dp.toPx() }))
    }
}

@Composable
fun RoundedCornerMask(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.background,
    shadow: Boolean = false
) {
    // Shifting up 48dp cancels the extra 48dp of height below, so in a 72dp mask the corner band
    // at 48..72dp lands on this component's first 24dp.
    Box(modifier = modifier.graphicsLayer {
        translationY = -48f.dp.toPx()
    }) {
        Box(
            modifier = Modifier
                .graphicsLayer {
                    shape = cornerMaskShape
                    clip = true
                    // Elevation is set only when shadow is true, and the shadow is cast from
                    // cornerMaskShape.
                    if (shadow) shadowElevation = 0.5f.dp.toPx()
                }
                .fillMaxWidth()
                .height(24f.dp + 48f.dp)
                .background(color)
        )
    }
}

@Composable
fun RoundedCornerMaskWithRadius(
    modifier: Modifier = Modifier,
    color: Color,
    reversed: Boolean,
    radius: Dp = 12f.dp
) {
    // With the default 12dp radius the canvas is a 24dp square, and the oval drawn in it is its
    // inscribed circle.
    val diameter = radius * 2
    Canvas(
        modifier = modifier.size(diameter, diameter),
        onDraw = {
            val sweepAngle = if (reversed) -90f else 90f
            val path = Path().apply {
                // Not reversed, the path starts at the top-right corner; reversed, it runs from
                // the origin along the top edge. The arc then goes from top center (270 degrees)
                // to right or left center, and close leaves the top-right or top-left piece
                // outside the circle.
                if (reversed) lineTo(size.width, 0f) else moveTo(size.width, 0f)
                arcTo(
                    rect = Rect(offset = Offset.Zero, size = size),
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = sweepAngle,
                    forceMoveTo = false
                )
                close()
            }
            drawPath(path, color)
        }
    )
}

/**
 * Creates a path that represents a corner mask shape to cover the bottom-right/left corner of a view.
 *
 * @param size The size of the path
 * @param cornerRadius The size of corner that should be covered.
 */
private fun createCornerMaskPath(size: Size, cornerRadius: Float): Path {
    // From cornerMaskShape, a 12dp radius gives a 24dp diameter, so at 72dp height top is 48dp.
    val diameter = cornerRadius * 2
    val top = size.height - diameter
    return Path().apply {
        lineTo(size.width, 0f)

        lineTo(size.width, size.height)

        // With forceMoveTo false, a straight segment joins the current point to the arc start. The
        // arc then runs from the middle of the right side of the bottom-right box up to its top
        // center.
        arcTo(
            rect = Rect(offset = Offset(size.width - diameter, top), size = Size(diameter, diameter)),
            startAngleDegrees = 0f,
            sweepAngleDegrees = -90f,
            forceMoveTo = false
        )
        lineTo(diameter, top)
        // This arc goes from the top center of the bottom-left box to the middle of its left side,
        // and the edge then rises back to the origin.
        arcTo(
            rect = Rect(offset = Offset(0f, top), size = Size(diameter, diameter)),
            startAngleDegrees = 270f,
            sweepAngleDegrees = -90f,
            forceMoveTo = false
        )
        lineTo(0f, 0f)
        close()
    }
}
