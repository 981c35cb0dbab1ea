/*
 * Draws a size preview: a translucent backdrop disc as large as the padded content area allows,
 * with a centered dot whose diameter is dotSize. Both shapes use one reused Paint. Each color or
 * size setter calls invalidate, so the view redraws with the new value. The companion holds three
 * preset dp sizes, reachable as properties or as functions.
 */
package com.braritro.market.view.photo.edit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import dimen.DimenUtils

class PhotoEditPenSizeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var dotColor = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Diameter in pixels, not radius. It is not clamped, so a value larger than the backdrop's
     * diameter draws past the backdrop.
     */
    var dotSize = smallDotSize
        set(value) {
            field = value
            invalidate()
        }

    var dotBackgroundColor = 0x33FFFFFF
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val actualWidth = width - paddingLeft - paddingRight
        val actualHeight = height - paddingTop - paddingBottom

        canvas.save()
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        // The radius fits the shorter side: 100 by 60 px of content gives a 30 px backdrop radius.
        val maxRadius = Math.min(actualWidth, actualHeight) / 2f
        paint.color = dotBackgroundColor
        canvas.drawCircle(actualWidth / 2f, actualHeight / 2f, maxRadius, paint)
        paint.color = dotColor
        canvas.drawCircle(actualWidth / 2f, actualHeight / 2f, dotSize / 2f, paint)
        canvas.restore()
    }

    companion object {

        val smallDotSize = DimenUtils.dp(4)

        val mediumDotSize = DimenUtils.dp(8)

        val largeDotSize = DimenUtils.dp(12)

        fun smallDotSize() = smallDotSize

        fun mediumDotSize() = mediumDotSize

        fun largeDotSize() = largeDotSize

    }
}
