/*
 * Makes a linear list's vertical scroll offset follow real item heights. After each layout pass,
 * the decorated height of every child on screen is cached by adapter position. The offset is the
 * sum of the cached heights above the first child, plus how far that child has scrolled past the
 * top.
 */
package com.braritro.market.view.cardlist

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 线性布局管理器，精确计算顶部偏移量。
 *
 * 这个类是一个定制的布局管理器，它扩展了LinearLayoutManager，并提供了更精确的偏移量计算功能。
 * 它通过缓存每个item的高度来计算顶部偏移量。
 */
class LinearLayoutManagerAccurateOffset(context: Context) : LinearLayoutManager(context) {

    // 用于缓存每个item的高度
    private val measuredHeights = mutableMapOf<Int, Int>()

    /**
     * 计算垂直滚动偏移量。
     *
     * 重写了计算垂直偏移量的方法，以提供更精确的偏移量计算。
     * 它会根据缓存的item高度和已滚动过的item数量来计算偏移量。
     *
     * @param state RecyclerView的State对象。
     * @return 返回计算得到的垂直滚动偏移量。
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        // 如果没有子视图，则返回0
        if (childCount == 0) return 0

        // 获取第一个子视图和它的位置
        val firstVisibleView = getChildAt(0)!!
        val firstVisiblePosition = getPosition(firstVisibleView)

        // 计算偏移量
        var offset = -getDecoratedTop(firstVisibleView)

        // 遍历第一个可见item之前的位置，累加已缓存的高度
        for (position in 0 until firstVisiblePosition) {
            // Positions never laid out count as 0, so the offset runs low until they are seen.
            // Example: first position 2 at top -30, with cached heights 100 and 120, gives 30 +
            // 220 = 250.
            offset += measuredHeights[position] ?: 0
        }

        return offset
    }

    /**
     * 布局完成后调用，用于缓存item高度。
     *
     * 重写了布局完成的方法，以便在完成布局后缓存每个可见item的高度。
     */
    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)

        // 遍历可见的子视图，缓存它们的位置和高度
        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            measuredHeights[getPosition(child)] = getDecoratedMeasuredHeight(child)
        }
    }
}
