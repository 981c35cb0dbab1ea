package com.braritro.market.widget.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape

/** The pill behind a rating's date: a rounded box in the paint's colour (a light grey unless set). */
class RatingShape : Shape() {
    private val rect = RectF()

    override fun draw(canvas: Canvas, paint: Paint) {
        if (paint.color == Paint().color) paint.color = 0x1F000000
        rect.set(0f, 0f, width, height)
        canvas.drawRoundRect(rect, height / 2, height / 2, paint)
    }
}
