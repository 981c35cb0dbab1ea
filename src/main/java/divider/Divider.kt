package divider

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.ThemeManager
import com.braritro.market.view.base.refresh.RefreshRecyclerFragment

/** A line under a list item, of a height in pixels (1 by default), in its own colour and insets if given. */
class Divider private constructor(val height: Int, val color: Int?, val start: Int, val end: Int) {
    companion object {
        @JvmStatic
        fun create(height: Int = 1) = Divider(height, null, 0, 0)

        @JvmStatic
        fun create(height: Int, color: Int, start: Int, end: Int) = Divider(height, color, start, end)
    }
}

/** Which items get a line under them: the item at rawPosition, the one after it (or null). */
fun interface DividerRule {
    fun getDivider(rawPosition: Int, current: Any?, next: Any?): Divider?
}

/** Draws the lines of a list that its rule (or filter: the items that get one) asks for, in one colour. */
class DividerDecoration(private val items: () -> List<Any?>) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = ThemeManager.getTheme().dividerColor }
    private var rule: DividerRule? = null

    fun setDividerRule(rule: DividerRule?) {
        this.rule = rule
    }

    fun setDividerFilter(filter: (Any?) -> Boolean) {
        rule = DividerRule { _, current, _ -> if (filter(current)) Divider.create() else null }
    }

    fun setDividerColor(color: Int) {
        paint.color = color
    }

    private fun dividerAt(position: Int): Divider? {
        val list = items()
        if (position !in list.indices) return null
        return rule?.getDivider(position, list[position], list.getOrNull(position + 1))
    }

    override fun getItemOffsets(outRect: android.graphics.Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = dividerAt(parent.getChildAdapterPosition(view))?.height ?: 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val divider = dividerAt(parent.getChildAdapterPosition(child)) ?: continue
            val color = paint.color
            divider.color?.let { paint.color = it }
            c.drawRect((child.left + divider.start).toFloat(), child.bottom.toFloat(), (child.right - divider.end).toFloat(),
                (child.bottom + divider.height).toFloat(), paint)
            paint.color = color
        }
    }
}

/** The line decoration of a list page, added to its list the first time it is asked for. */
val RefreshRecyclerFragment.dividerDecoration: DividerDecoration
    get() {
        val list = recyclerView
        for (i in 0 until list.itemDecorationCount) (list.getItemDecorationAt(i) as? DividerDecoration)?.let { return it }
        val adapterItems = { (list.adapter as? com.braritro.market.view.cardlist.EntityListAdapter)?.items.orEmpty() }
        return DividerDecoration(adapterItems).also { list.addItemDecoration(it) }
    }

/** Builds a line decoration: vertical(context).forLayout(layoutId, viewId).create() draws a line under each row of
 * that layout, from the start of its view viewId. */
class DividerBuilder private constructor(private val context: android.content.Context) {
    private var layoutId = 0
    private var viewId = 0

    fun forLayout(layoutId: Int, viewId: Int) = apply { this.layoutId = layoutId; this.viewId = viewId }

    fun create(): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        private val paint = Paint().apply { color = ThemeManager.getTheme().dividerColor }

        private fun row(parent: RecyclerView, child: android.view.View): Boolean {
            val adapter = parent.adapter as? listadapter.BaseListAdapter ?: return false
            val position = parent.getChildAdapterPosition(child)
            return position != RecyclerView.NO_POSITION && adapter.getLayoutId(position) == layoutId
        }

        override fun getItemOffsets(outRect: android.graphics.Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = if (row(parent, view)) 1 else 0
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (!row(parent, child)) continue
                val start = child.findViewById<android.view.View>(viewId)?.left ?: 0
                c.drawRect((child.left + start).toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + 1).toFloat(), paint)
            }
        }
    }

    companion object {
        @JvmStatic
        fun vertical(context: android.content.Context?) = DividerBuilder(context!!)
    }
}
