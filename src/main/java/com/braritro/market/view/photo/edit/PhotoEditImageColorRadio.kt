/*
 * A radio button drawn as a colour swatch. initAttributes reads color and fillColor from
 * IMGColorRadio and removes the default button drawable. Then draw paints a fillColor disc with a
 * color disc on top. setChecked animates the state change through a lazily built ValueAnimator.
 * Its updates store animationFraction and redraw, growing the fill disc as the button is checked
 * and shrinking it when unchecked.
 */
package com.braritro.market.view.photo.edit

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatRadioButton
import com.braritro.market.R
import com.braritro.market.extend.dp
import kotlin.math.min

class PhotoEditImageColorRadio(context: Context, attrs: AttributeSet?) :
    AppCompatRadioButton(context, attrs), ValueAnimator.AnimatorUpdateListener {

    /**
     * The setter also copies the value into paint. draw still sets paint.color itself before each
     * circle.
     */
    var color: Int = Color.WHITE
        set(value) {
            field = value
            paint.color = value
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var fillColor: Int = Color.WHITE

    private var animator: ValueAnimator? = null

    private var animationFraction: Float = 0f

    /**
     * Built once on first use and reused, so start and reverse act on the same animator.
     */
    private fun getAnimator(): ValueAnimator {
        return animator ?: ValueAnimator.ofFloat(0f, 1f).also {
            it.addUpdateListener(this)
            it.duration = 200
            it.interpolator = AccelerateDecelerateInterpolator()
            animator = it
        }
    }

    init {
        initAttributes(context, attrs, 0)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.IMGColorRadio)
        color = ta.getColor(0, Color.WHITE)
        fillColor = ta.getColor(1, Color.WHITE)
        ta.recycle()

        // Clearing the button drawable leaves only the circles from draw.
        buttonDrawable = null
        paint.color = color
        paint.strokeWidth = 5f
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(cx, cy)
        canvas.save()
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        // With fraction 0 the disc is radius minus dp(2). At 0.5 it is radius minus half of dp(2),
        // and at 1 it fills the full radius.
        val fillCircleRadius = radius - dp(2) * (1 - animationFraction)
        canvas.drawCircle(cx, cy, fillCircleRadius, paint)
        paint.color = color
        // The color circle stays a fixed dp(4) inside the radius, so the fill shows as a ring
        // around it.
        val strokeCircleRadius = radius - dp(4)
        canvas.drawCircle(cx, cy, strokeCircleRadius, paint)
        canvas.restore()
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        animationFraction = animation.animatedValue as Float
        invalidate()
    }

    /**
     * The animation runs only when the checked state actually changes. Checking starts the 0→1
     * run, and unchecking reverses it back toward 0.
     */
    override fun setChecked(checked: Boolean) {
        val old = isChecked
        super.setChecked(checked)
        if (checked != old) {
            val animator = getAnimator()
            if (checked) {
                animator.start()
            } else {
                animator.reverse()
            }
        }
    }

}
