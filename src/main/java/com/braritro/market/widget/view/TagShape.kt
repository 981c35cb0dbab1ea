/*
 * Fills a tag outline with the app theme's accent colour. The path is rebuilt from the current
 * size on every onResize, and draw builds it lazily if no resize has happened yet.
 */
package com.braritro.market.widget.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape

import com.blankj.utilcode.util.ConvertUtils
import com.braritro.market.AppHolder

class TagShape : Shape() {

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
        // Rectangle whose right edge slants inward and ends in a rounded bottom-right corner
        val path = Path()
        val itemRadius = ConvertUtils.dp2px(6f)
        val verticalRadius = ConvertUtils.dp2px(4f)
        // With 1 px per dp, width 100 and height 20 give itemRadius 6, verticalRadius 4 and oval
        // (90,12)-(98,20).
        val oval = RectF(
                width - itemRadius - verticalRadius, height - verticalRadius * 2,
                width - itemRadius + verticalRadius, height
        )
        path.moveTo(0f, 0f)
        path.lineTo(width, 0f)
        // Ends at the oval's rightmost point, (98,16) in that example, so the arc continues
        // without a joining segment and stops at the bottom point (94,20).
        path.lineTo((width - itemRadius + verticalRadius), (height - verticalRadius))
        path.arcTo(oval, 0f, 90f)
        path.lineTo(0f, height)
        path.close()
        this.path = path
    }
}
