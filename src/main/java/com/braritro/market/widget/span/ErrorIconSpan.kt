package com.braritro.market.widget.span

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

/** A word of the illegal word list and its level ("highLevel" or another). */
data class InlineContentFactory(val word: String, val type: String)

/**
 * Marks a word that may not be posted: the word stays and is drawn in the span's text colour on
 * a rounded background of its own colour.
 */
open class ErrorSpan(resources: Resources, private val background: Int, private val textColor: Int) :
    DynamicDrawableSpan(ALIGN_BASELINE) {
    private val radius = 2 * resources.displayMetrics.density

    override fun getDrawable(): Drawable = ColorDrawable(background)

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        fm?.let { paint.getFontMetricsInt(it) }
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val color = paint.color
        paint.color = background
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + paint.measureText(text, start, end), bottom.toFloat()), radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        paint.color = color
    }
}

/** An illegal word of the lower level: red text on a pale red ground. */
class ErrorIconSpan(resources: Resources) : ErrorSpan(resources, 0x33F44336, 0xFFD32F2F.toInt())

/** An illegal word of the high level: white text on red. */
class HighLevelIconSpan(resources: Resources) : ErrorSpan(resources, 0xFFE53935.toInt(), 0xFFFFFFFF.toInt())
