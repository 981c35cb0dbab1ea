/*
 * Supplies a Compose Shape for the tab indicator. buildPath traces a rounded, right-leaning
 * parallelogram in a 30 by 6 unit box, createIndicatorPath scales that box to the requested size,
 * and indicatorShape wraps the result as a generic outline.
 */
package com.braritro.market.view.feedv8.tablayout

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

private val indicatorShape = object : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Layout direction and density are ignored, so right-to-left layouts get the same
        // unmirrored outline.
        return Outline.Generic(createIndicatorPath(size))
    }
}

fun createIndicatorPath(size: Size): Path {
    return buildPath().apply {
        // The outline is drawn in a 30 x 6 box and scaled to the requested size
        val sx = size.width / 30f
        val sy = size.height / 6f
        // For example, a 60 by 12 size gives sx and sy of 2, so the bottom edge at y 6 lands at y
        // 12.
        val matrix = Matrix().apply { scale(sx, sy) }
        transform(matrix)
    }
}

val CoolapkTabIndicatorShape: Shape
    get() = indicatorShape

/**
 * Each call builds a fresh Path, so the transform in createIndicatorPath never alters an outline
 * that was returned earlier.
 */
private fun buildPath(): Path {
    val path = Path()
    path.moveTo(0.180371f, 4.84562f)
    path.cubicTo(0.0856097f, 5.4521f, 0.55455f, 6.0f, 1.16838f, 6.0f)
    path.lineTo(28.2066f, 6.0f)
    path.cubicTo(28.6993f, 6.0f, 29.1186f, 5.64115f, 29.1946f, 5.15438f)
    path.lineTo(29.8196f, 1.15438f)
    path.cubicTo(29.9144f, 0.547902f, 29.4454f, 0.0f, 28.8316f, 0.0f)
    path.lineTo(1.79338f, 0.0f)
    path.cubicTo(1.3007f, 0.0f, 0.88143f, 0.358848f, 0.805371f, 0.845623f)
    path.lineTo(0.180371f, 4.84562f)
    path.close()
    return path
}
