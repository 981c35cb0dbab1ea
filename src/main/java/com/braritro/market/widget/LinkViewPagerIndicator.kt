/*
 * Draws a row of rounded bars for a ViewPager2, one per page, with the current page's bar wider
 * than the small dots. A page change callback registered in setupWithViewPager copies the scroll
 * position and offset into fields and invalidates. onDraw then shifts the extra width between the
 * current bar and its neighbour in proportion to that offset. onPageSelected moves currentItem and
 * clears the scroll state.
 */
package com.braritro.market.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.braritro.market.util.AppLogger
import com.braritro.market.ThemeManager
import com.braritro.market.extend.DimensionUtils

class LinkViewPagerIndicator(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet) {

    private var itemCount = 0
    private var currentItem = 0
    private var positionOffset = 0F

    private var viewPager: ViewPager2? = null

    private val selectedWidth = DimensionUtils.dpToPxFloat(20f)
    private val dotWidth = DimensionUtils.dpToPxFloat(8f)

    private val dotHeight = DimensionUtils.dpToPxFloat(4f)
    private val dotSpacing = DimensionUtils.dpToPxFloat(4f)

    /**
     * Half of dotHeight, so each bar has fully rounded ends.
     */
    private val radius = DimensionUtils.dpToPxFloat(2f)

    /**
     * Extra width of the current bar over a dot; during a scroll this amount moves between two
     * bars, so together they always measure selectedWidth plus dotWidth.
     */
    private val stretchWidth = selectedWidth - dotWidth

    private val selectedColor = ThemeManager.getTheme().accentColor
    private val unselectedColor = Color.parseColor("#BDBDBD")

    /**
     * -2 means no scroll is in progress: for any index i from 0, neither i nor i - 1 can be -2, so
     * every bar falls to its resting width.
     */
    private var selectedPosition = -2

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var left = 0f
        // While scrolling, the current indicator shrinks and its neighbour stretches by the offset
        for (i in 0 until itemCount) {
            val width: Float
            if (i == currentItem) {
                paint.color = selectedColor
                // Example in dp: stretchWidth is 12, so with selectedPosition one below
                // currentItem and offset 0.25, the current bar is 8 + 3 = 11 and the bar before it
                // (i == selectedPosition below) is 8 + 9 = 17, which adds up to 28.
                width = when (selectedPosition) {
                    currentItem - 1 -> {
                        dotWidth + stretchWidth.times(positionOffset)
                    }
                    currentItem -> {
                        dotWidth + stretchWidth.times(1 - positionOffset)
                    }
                    else -> {
                        selectedWidth
                    }
                }
                canvas.drawRoundRect(
                    left,
                    0f,
                    left + width,
                    dotHeight,
                    radius,
                    radius,
                    paint
                )
            } else {
                paint.color = unselectedColor
                width = when (selectedPosition) {
                    i -> {
                        dotWidth + stretchWidth.times(1 - positionOffset)
                    }

                    i - 1 -> {
                        dotWidth + stretchWidth.times(positionOffset)
                    }
                    else -> {
                        dotWidth
                    }
                }
                canvas.drawRoundRect(
                    left,
                    0f,
                    left + width,
                    dotHeight,
                    radius,
                    radius,
                    paint
                )
            }
            // Each bar starts after the previous bar's width plus the spacing, so the drawn total
            // equals the width set in onMeasure.
            left += dotSpacing + width
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored and the size comes from itemCount alone: 3 pages give 20 +
        // 2 × (8 + 4) = 44 dp by 4 dp.
        if (itemCount == 0) {
            setMeasuredDimension(0, 0)
        } else {
            setMeasuredDimension(
                (selectedWidth + (itemCount - 1) * (dotWidth + dotSpacing)).toInt(),
                dotHeight.toInt()
            )
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            selectedPosition: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(selectedPosition, positionOffset, positionOffsetPixels)
            // ViewPager2 reports the left page of the visible pair, with an offset from 0 to 1
            // toward the next page.
            this@LinkViewPagerIndicator.selectedPosition = selectedPosition
            this@LinkViewPagerIndicator.positionOffset = positionOffset
            invalidate()
            AppLogger.d("position: $selectedPosition, offset: $positionOffset")
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@LinkViewPagerIndicator.currentItem = position
            // Resetting to -2 and 0 puts every bar back at rest until the next onPageScrolled.
            this@LinkViewPagerIndicator.selectedPosition = -2
            this@LinkViewPagerIndicator.positionOffset = 0F
            invalidate()
        }
    }

    fun setupWithViewPager(viewPager: ViewPager2) {

        // Passing the same pager again only refreshes the count and the current page from it; the
        // adapter must already be set, or !! throws.
        if (this.viewPager == viewPager) {
            this.itemCount = viewPager.adapter!!.itemCount
            this.currentItem = viewPager.currentItem
            requestLayout()
            return
        }

        // The single callback object is removed from the old pager first, so only one pager drives
        // this view.
        this.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        this.itemCount = viewPager.adapter!!.itemCount
        this.currentItem = viewPager.currentItem
        this.viewPager = viewPager
        // The width depends on itemCount, so a new layout pass is requested rather than only a
        // redraw.
        requestLayout()
    }

}
