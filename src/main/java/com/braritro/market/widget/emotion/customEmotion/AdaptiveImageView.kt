/*
 * Draws its drawable at the largest size that fits inside the view while keeping its aspect ratio,
 * centred along the axis with spare room. onMeasure stores the drawable's intrinsic width and
 * height in two fields and takes the full sizes from both measure specs, and onDraw then uses
 * those stored sizes to compute a scale and an offset. Drawing therefore relies on a measure pass
 * having already run.
 */
package com.braritro.market.widget.emotion.customEmotion

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class AdaptiveImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var intrinsicHeight = 0
    private var intrinsicWidth = 0

    // Scales the drawable to fit inside the view, keeping its aspect ratio, and centres it.
    override fun onDraw(canvas: Canvas) {
        val drawable = getDrawable() ?: return
        val measuredWidth = width.toFloat()
        val measuredHeight = height.toFloat()
        var translateX = 0.0f
        val scale: Float
        val translateY: Float
        // If the drawable is relatively wider than the view, width limits the scale and the gap is
        // split above and below. For example, a 200x100 drawable in a 100x100 view gives scale 0.5
        // and translateY (100 - 50) * 0.5 = 25.
        if (intrinsicWidth.toFloat() / intrinsicHeight > measuredWidth / measuredHeight) {
            scale = measuredWidth / intrinsicWidth
            translateY = (measuredHeight - intrinsicHeight * scale) * 0.5f
        } else {
            scale = measuredHeight / intrinsicHeight
            translateX = (measuredWidth - intrinsicWidth * scale) * 0.5f
            translateY = 0.0f
        }
        canvas.save()
        canvas.translate(translateX, translateY)
        canvas.scale(scale, scale)
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var drawable = getDrawable()
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        intrinsicWidth = drawable.intrinsicWidth
        intrinsicHeight = drawable.intrinsicHeight
        // Takes the spec sizes whatever their mode, so the view's size never follows the
        // drawable's.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec))
    }
}
