/*
 * Shows a looping loading animation in which five tinted dots fade in along an arc, then shrink
 * and fly into a larger center icon, which then wobbles. Each run is built by startAnimation as
 * one AnimatorSet; its end listener posts loopRunnable, which starts the next run after 500 ms
 * only while the view is visible. Visibility changes drive start and stop, and the visible flag is
 * the state they share with the loop. onLayout stacks every child on one anchor point near the
 * bottom, and the dots reach their arc positions only through translation.
 */
package com.braritro.market.widget.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.forEach
import androidx.core.animation.doOnEnd
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.dp

class GoodsLoadingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object

    /**
     * size is the square side in pixels, and offsetX/offsetY give the dot's translation from the
     * shared anchor point (negative Y is upward).
     */
    data class DotData(val size: Int, val drawable: Int, val offsetX: Int, val offsetY: Int)

    /**
     * Places the five dots on an arc: x runs from -60dp to 60dp, and the middle dot sits highest
     * at -60dp.
     */
    private val dotDataList = mutableListOf(
        DotData(24.dp, R.drawable.ic_goods_loading_dot_1, -60.dp, -20.dp),
        DotData(24.dp, R.drawable.ic_goods_loading_dot_2, -30.dp, -40.dp),
        DotData(24.dp, R.drawable.ic_goods_loading_dot_3, 0.dp, -60.dp),
        DotData(24.dp, R.drawable.ic_goods_loading_dot_4, 30.dp, -40.dp),
        DotData(24.dp, R.drawable.ic_goods_loading_dot_5, 60.dp, -20.dp)
    )

    /**
     * Built in the same order as dotDataList, so startAnimation can pair dotViews[i] with
     * dotDataList[i].
     */
    private val dotViews = dotDataList.map { createDotView(it) }
    private var animatorSet: AnimatorSet? = null
    /**
     * Mirrors the aggregated visibility; loopRunnable reads it so a queued restart does nothing
     * once hidden.
     */
    private var visible = false

    private fun createDotView(data: DotData): AppCompatImageView {
        return AppCompatImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(data.size, data.size)
            setImageResource(data.drawable)
            // The accent color is read once here, so later theme changes don't retint existing
            // dots.
            imageTintList = ColorStateList.valueOf(ThemeManager.getInstance().getAccentColor())
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    private val loopRunnable = Runnable { if (visible) startAnimation() }

    /**
     * Removing first keeps at most one restart queued.
     */
    private fun postLoopDelayed(delayInMillis: Long) {
        removeCallbacks(loopRunnable)
        postDelayed(loopRunnable, delayInMillis)
    }

    private val centerSize = 40.dp
    private val bottomInset = 20.dp
    /**
     * Added after the dots so it draws on top of them while they converge.
     */
    private val centerView = createDotView(DotData(40.dp, R.drawable.ic_goods_loading_center, 0, 0))

    init {
        dotViews.forEach(::addView)
        addView(centerView)
    }

    private fun startAnimation() {
        // Cancelling fires the old run's end listener, which posts a restart; removed after it.
        animatorSet?.cancel()
        removeCallbacks(loopRunnable)

        // The reset must come before the animators are built, because the translation animators
        // take the current translationX/Y as their start values.
        for (i in dotViews.indices) {
            val dotView = dotViews[i]
            val dotData = dotDataList[i]
            dotView.translationX = dotData.offsetX.toFloat()
            dotView.translationY = dotData.offsetY.toFloat()
            dotView.scaleX = 1F
            dotView.scaleY = 1F
            dotView.alpha = 0F
        }

        // Dots fade in at their offsets, then shrink and fly into the center view, which wobbles afterwards
        val animators = arrayListOf<Animator>().apply {
            // Phase one, 0 to 400 ms: every dot fades in at its arc offset.
            dotViews.mapTo(this) { ObjectAnimator
                .ofFloat(it, View.ALPHA, 0F, 1F).setDuration(400) }
            // Phase two, 400 to 600 ms: each dot fades out, halves in size and slides to
            // translation 0, which is the center view's position.
            dotViews.forEach {
                listOf(
                    ObjectAnimator.ofFloat(it, View.ALPHA, 1F, 0F).apply { duration = 200; startDelay = 400 },
                    ObjectAnimator.ofFloat(it, View.SCALE_X, 1F, 0.5F).apply { duration = 200; startDelay = 400 },
                    ObjectAnimator.ofFloat(it, View.SCALE_Y, 1F, 0.5F).apply { duration = 200; startDelay = 400 },
                    ObjectAnimator.ofFloat(it, View.TRANSLATION_X, it.translationX, 0F).apply { duration = 200; startDelay = 400 },
                    ObjectAnimator.ofFloat(it, View.TRANSLATION_Y, it.translationY, 0F).apply { duration = 200; startDelay = 400 }
                ).let(::addAll)
            }
            // Phase three, 600 to 1200 ms: the center rotates to -10°, swings to 10° (800 ms),
            // then returns to 0° (1000 to 1200 ms).
            listOf(
                ObjectAnimator.ofFloat(centerView, View.ROTATION, 0F, -10F).apply { duration = 200; startDelay = 400L + 200 },
                ObjectAnimator.ofFloat(centerView, View.ROTATION, -10F, 10F).apply { duration = 200; startDelay = 600L + 200 },
                ObjectAnimator.ofFloat(centerView, View.ROTATION, 10F, 0F).apply { duration = 200; startDelay = 600L + 200 * 2 }
            ).let(::addAll)
        }

        // Ordering comes only from the startDelays, so one run lasts 1200 ms.
        animatorSet = AnimatorSet().apply { playTogether(animators) }
        animatorSet?.start()
        // Together with the 500 ms delay, this gives one cycle about every 1700 ms while the view
        // stays visible.
        animatorSet?.doOnEnd { postLoopDelayed(500L) }
    }

    private fun stopAnimation() {
        // Cancelling still fires the end listener and queues loopRunnable, but visible is already
        // false at that point, so no restart happens.
        removeCallbacks(loopRunnable)
        animatorSet?.cancel()
    }

    // All children are centered horizontally, with their centers on the center view's center line
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Both values are in the view's own coordinates. For example, a height of 200dp puts the
        // anchor at 200 - 20 - 20 = 160dp from the top.
        val centerX = (right + left) / 2 - left
        val centerY = bottom - bottomInset - centerSize / 2 - top
        forEach {
            it.layout(
                centerX - it.measuredWidth / 2,
                centerY - it.measuredHeight / 2,
                centerX + it.measuredWidth / 2,
                centerY + it.measuredHeight / 2
            )
        }
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Set before starting or stopping, because loopRunnable decides from this flag.
        visible = isVisible

        if (isVisible) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }
}
