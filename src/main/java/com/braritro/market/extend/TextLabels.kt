/*
 * Draws a word on a rounded, coloured background as a Drawable that sizes itself, and puts a
 * drawable into text with an ImageSpan that covers the whole string. The label sets its own bounds
 * when it is created, and the span takes its size from them.
 */
package com.braritro.market.extend

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.app.Activity
import androidx.fragment.app.FragmentActivity

/** A label: the text in its colour on a rounded background, height pixels high (a shop's name before a goods title). */
object TextLabelFactory {
    @JvmStatic
    fun createLabel(text: String, height: Int, textColor: Int, backgroundColor: Int, radius: Float): Drawable = object : Drawable() {
        // The text size is 65% of the label's height, so a height of 40 gives 26 px text.
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = height * 0.65f }
        private val padding = height / 4

        init {
            // The width is the measured text plus padding on both sides. A height of 40 gives
            // padding 10 (integer division), so text measuring 50 px makes bounds 0,0,70,40.
            setBounds(0, 0, paint.measureText(text).toInt() + padding * 2, height)
        }

        override fun draw(canvas: Canvas) {
            paint.color = backgroundColor
            canvas.drawRoundRect(RectF(bounds), radius, radius, paint)
            paint.color = textColor
            // The baseline is shifted so the glyphs' middle sits on the bounds' vertical centre.
            // Ascent is negative, so subtracting half of descent plus ascent moves the text down.
            canvas.drawText(text, bounds.left + padding.toFloat(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}

/** The text shown as the drawable (an image span over it). */
fun toImageSpan(drawable: Drawable, text: String): CharSequence =
    SpannableString(text).apply { setSpan(ImageSpan(drawable), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

fun spanText(drawable: Drawable, text: String): CharSequence = toImageSpan(drawable, text)

fun Activity.asFragmentActivity(): FragmentActivity = this as FragmentActivity
