/*
 * The span is as wide as the icon, plus a gap of a quarter of the icon's width, plus the text.
 * Width 48 gives a gap of 12. The icon must have its bounds set beforehand, because its empty
 * bounds give it no width.
 */
package com.braritro.market.widget.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/** Draws its text after an icon (the drawable, at its bounds), on the text's line. */
class SheetAction(private val icon: Drawable) : ReplacementSpan() {
    private val gap get() = icon.bounds.width() / 4

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        icon.bounds.width() + gap + paint.measureText(text, start, end).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.save()
        // The icon is centred between top and bottom: with top 0, bottom 60 and an icon 40 high it
        // starts at 10. restore keeps this translation off the text.
        canvas.translate(x, (top + bottom - icon.bounds.height()) / 2f)
        icon.draw(canvas)
        canvas.restore()
        canvas.drawText(text, start, end, x + icon.bounds.width() + gap, y.toFloat(), paint)
    }
}
