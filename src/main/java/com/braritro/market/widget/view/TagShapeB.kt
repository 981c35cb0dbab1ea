/*
 * Fills a tag with rounded left corners and an inward-leaning right edge in the theme accent
 * colour. The path is rebuilt on every onResize, and draw builds it first if it is still null.
 */
package com.braritro.market.widget.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.shapes.Shape

import com.braritro.market.AppHolder
import com.braritro.market.extend.dp

class TagShapeB : Shape() {

    var path: Path? = null

    override fun draw(canvas: Canvas, paint: Paint) {
        paint.color = AppHolder.getAppTheme().colorAccent
        if (path == null) {
            buildConvexPath()
        }
        canvas.drawPath(path!!, paint)
    }

    override fun onResize(width: Float, height: Float) {
        super.onResize(width, height)
        buildConvexPath()
    }

    private fun buildConvexPath() {
        val path = Path()
        val cpRadius = 3.dp.toFloat()
        val centerSize = 3.dp.toFloat()

        path.moveTo(cpRadius, 0f)
        // Negative sweeps trace the outline counterclockwise; this arc runs from the top point
        // (r,0) to the left point (0,r), rounding the top-left corner.
        path.arcTo(0f, 0f, cpRadius * 2, 2 * cpRadius, -90f, -90f, false)
        path.lineTo(0f, height - cpRadius)
        path.arcTo(0f, height - 2 * cpRadius, 2 * cpRadius, height.toFloat(), -180f, -90f, false)
        path.lineTo(width - cpRadius, height.toFloat())
        // Sweeping -110 from 90 degrees stops 20 degrees above the oval's rightmost point, so the
        // edge leaves this corner already tilted inward.
        path.arcTo(width - 2 * cpRadius, height - 2 * cpRadius, width.toFloat(), height.toFloat(), 90f, -110f, false)
        path.lineTo(width - centerSize, cpRadius)
        // Starts at the point the previous line reached and turns 70 degrees toward the top; close
        // then returns along the top edge to (cpRadius, 0).
        path.arcTo(width - centerSize - 2 * cpRadius, 0f, width - centerSize, 2 * cpRadius, 0f, -70f, false)
        path.close()

        this.path = path
    }
}
