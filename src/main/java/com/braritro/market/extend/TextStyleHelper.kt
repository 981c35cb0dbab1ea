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
import androidx.fragment.app.FragmentActivity

/** Text drawn as a tag (a word on a rounded background) to put in a line of text. */
object TextStyleHelper {
    fun styleText(text: String, textSize: Int, textColor: Int, backgroundColor: Int, cornerRadius: Float): Drawable =
        TagDrawable(text, textSize.toFloat(), textColor, backgroundColor, cornerRadius)

    private class TagDrawable(val text: String, size: Float, val textColor: Int, val backgroundColor: Int, val radius: Float) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = size * 0.75f }
        private val padding = size / 4

        init {
            setBounds(0, 0, (paint.measureText(text) + padding * 2).toInt(), size.toInt())
        }

        override fun draw(canvas: Canvas) {
            paint.color = backgroundColor
            canvas.drawRoundRect(RectF(bounds), radius, radius, paint)
            paint.color = textColor
            canvas.drawText(text, bounds.left + padding, bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}

/** The drawable in place of the placeholder text. */
fun Drawable.concatSpan(placeholder: String): CharSequence =
    SpannableString(placeholder).apply { setSpan(ImageSpan(this@concatSpan), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

fun android.app.Activity.asFragmentActivity(): FragmentActivity = this as FragmentActivity
