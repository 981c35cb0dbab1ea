/*
 * Draws category labels over a RecyclerView. onDrawOver walks the visible children in adapter
 * order and groups consecutive children whose categoryProvider key matches. Each finished group
 * goes to drawLabel with its first and last view. drawLabel clips that span to the list's padded
 * area and draws the label as a column of lines near the left edge, centred on the visible part.
 */
package com.braritro.market.view.anylist

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpf
import kotlin.math.max
import kotlin.math.min

class AnythingListLabelDecoration(private val categoryProvider: (Int) -> CategoryInfo?) :
        RecyclerView.ItemDecoration() {

    /**
     * Half of containerHeight. It keeps the label's centre at least this far from the group's top
     * and bottom edges.
     */
    private val headerHeight = dp(32)

    private val labelPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = Color.WHITE
                this.textSize = dpf(12)
                this.textAlign = Paint.Align.CENTER
                this.isFakeBoldText = true
            }

    /**
     * Reused on every draw so that onDrawOver does not allocate. Only its left edge feeds the text
     * position.
     */
    private val labelBounds = RectF()

    private fun drawLabel(c: Canvas, category: CategoryInfo, startView: View, endView: View, parent: RecyclerView) {
        // The group runs from the first view's padded top to the last view's padded bottom. The
        // horizontal edges come from the first view only.
        val left = startView.left + startView.paddingLeft.toFloat()
        val right = startView.right - startView.paddingRight.toFloat()
        val top = startView.top + startView.paddingTop.toFloat()
        val bottom = endView.bottom - endView.paddingBottom.toFloat()
        labelBounds.set(left, top, right, bottom)
        val label = category.label
        if (label.isEmpty()) {
            return
        }
        val parentTop = parent.paddingTop.toFloat()
        val parentBottom = (parent.height - parent.paddingBottom).toFloat()
        val visibleTop = max(labelBounds.top, parentTop)
        val visibleBottom = min(labelBounds.bottom, parentBottom)
        if (visibleBottom <= visibleTop) {
            return
        }
        // Vertical centre of the visible part. For example, a group at 600..1200 in a list whose
        // visible area ends at 800 gives 700.
        val textLinesMaxBottom = (visibleTop + visibleBottom) / 2f
        // Without explicit line breaks the label is drawn vertically, one character per line
        val labelLines =
                (if (label.contains("\n")) label.split("\n") else label.map { it.toString() })
                        .filter(String::isNotBlank)
        if (labelLines.isEmpty()) {
            return
        }
        val metrics = labelPaint.fontMetrics
        val lineHeight = metrics.descent - metrics.ascent
        val lineGap = 1f * dp(2)

        val containerHeight = headerHeight * 2f
        val contentHeight = labelLines.size * lineHeight + (labelLines.size - 1) * lineGap
        val realBottom = bottom
        val realTop = top
        val maxTop = realBottom - containerHeight / 2f
        val minTop = realTop + containerHeight / 2f
        // Clamp the centre into top+headerHeight..bottom-headerHeight. With headerHeight at 96 px,
        // the example above stays 700 because 700 lies within 696..1104. For groups shorter than
        // twice headerHeight, maxTop falls below minTop, so the first branch wins.
        val textBottom =
                when {
                    textLinesMaxBottom > maxTop -> {
                        maxTop
                    }
                    textLinesMaxBottom < minTop -> {
                        minTop
                    }
                    else -> {
                        textLinesMaxBottom
                    }
                }

        // Ascent is negative, so the first baseline sits one ascent below the block's top edge,
        // which is half of contentHeight above the centre.
        var textLastLineDrawY = textBottom - contentHeight / 2f - metrics.ascent
        // With centre alignment, each line is centred 8 dp from the left edge.
        val textDrawX = labelBounds.left + dpf(8)
        for (index in labelLines.indices) {
            val line = labelLines[index]
            c.drawText(line, textDrawX, textLastLineDrawY, labelPaint)
            if (index < labelLines.size - 1) {
                textLastLineDrawY += lineHeight + lineGap
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        if (childCount == 0) {
            return
        }
        // Sorting by adapter position makes neighbouring indices neighbouring items, so index - 1
        // is the previous view of the same group.
        val childViews =
                (0 until childCount).map { parent.getChildAt(it) }.sortedWith { a, b ->
                    compareValues(parent.getChildAdapterPosition(a), parent.getChildAdapterPosition(b))
                }
        var lastCategoryKey: String? = null
        var lastCategory: CategoryInfo? = null
        // 找到分组的第一个子View
        var firstArea: View? = null
        for (index in childViews.indices) {
            val childView = childViews[index]
            val itemPosition = parent.getChildAdapterPosition(childView)
            if (itemPosition == RecyclerView.NO_POSITION) {
                continue
            }
            val itemCategory = categoryProvider.invoke(itemPosition)
            // A key change closes the previous group. A group whose key is null is tracked but
            // never drawn.
            if (itemCategory?.key != lastCategoryKey) {
                if (lastCategoryKey != null) {
                    if (lastCategory != null && firstArea != null) {
                        drawLabel(c, lastCategory, firstArea, childViews[index - 1], parent)
                    }
                }
                lastCategoryKey = itemCategory?.key
                lastCategory = itemCategory
                firstArea = childView
            }
            // The last child closes the final open group, since no later key change would flush
            // it.
            if (index == childViews.size - 1) {
                if (lastCategoryKey != null && lastCategory != null && firstArea != null) {
                    drawLabel(c, lastCategory, firstArea, childView, parent)
                }
            }
        }
    }
}
