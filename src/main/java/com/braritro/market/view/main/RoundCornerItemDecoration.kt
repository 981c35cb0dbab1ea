/*
 * Paints two strips behind the RecyclerView's items at its top edge, each as wide as the list. The
 * first is a 12dp band in the theme background colour. Over it goes a 24dp rectangle with 12dp
 * corners in the card colour.
 */
package com.braritro.market.view.main

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.ThemeManager
import com.braritro.market.extend.DimensionUtils

class RoundCornerItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * The Rects are allocated once, and each draw updates only right from the current parent
     * width.
     */
    private val backgroundBounds = Rect(0, 0, 0, DimensionUtils.dp2px(12))
    private val backgroundDrawable = ColorDrawable(ThemeManager.getInstance().backgroundColor)

    private val cardBounds = Rect(0, 0, 0, DimensionUtils.dp2px(24))
    private val cardDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = DimensionUtils.dp2px(12).toFloat()
        setColor(ThemeManager.getInstance().cardColor)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        backgroundBounds.right = parent.width
        backgroundDrawable.bounds = backgroundBounds
        backgroundDrawable.draw(c)

        // Because it is drawn second, the card covers the band except at the rounded top corners,
        // where the background colour shows through.
        cardBounds.right = parent.width
        cardDrawable.bounds = cardBounds
        cardDrawable.draw(c)
    }
}
