/*
 * The Builder gathers the settings and build makes the decoration. getItemOffsets reserves size
 * pixels below each row that hasLine accepts, and onDraw fills that space with a rectangle of the
 * colour, narrowed by the insets. Both methods ask hasLine, so the reserved space and the drawn
 * lines agree.
 */
package com.braritro.market.widget.recyclerviewdivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A line under each row of a vertical list, of a colour, a height and side insets; the last row may go without. */
class RecyclerViewDivider private constructor(
    private val color: Int, private val size: Int, private val left: Int, private val right: Int, private val ignoreLast: Boolean,
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = this@RecyclerViewDivider.color }

    private fun hasLine(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position gets no line. With ignoreLast the row at itemCount - 1
        // is skipped, and with no adapter that index is -1, which matches no row.
        return position != RecyclerView.NO_POSITION && !(ignoreLast && position == (parent.adapter?.itemCount ?: 0) - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = if (hasLine(view, parent)) size else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (hasLine(child, parent)) {
                // The line spans from the child's bottom to size pixels below it. A child from 0
                // to 720 wide with insets 16 and 16 gets a line from 16 to 704.
                c.drawRect((child.left + left).toFloat(), child.bottom.toFloat(), (child.right - right).toFloat(), (child.bottom + size).toFloat(), paint)
            }
        }
    }

    class Builder internal constructor() {
        private var color = 0
        /**
         * By default the line is 1 pixel high, and its colour 0 is fully transparent until color
         * is set.
         */
        private var size = 1
        private var left = 0
        private var right = 0
        private var ignoreLast = false

        fun color(color: Int) = apply { this.color = color }
        fun size(size: Int) = apply { this.size = size }
        fun insets(left: Int, right: Int) = apply { this.left = left; this.right = right }
        fun ignoreLast() = apply { ignoreLast = true }
        fun build() = RecyclerViewDivider(color, size, left, right, ignoreLast)
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Builder()
    }
}
