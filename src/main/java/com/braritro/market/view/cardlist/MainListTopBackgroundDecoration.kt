/*
 * Paints a colored header behind a list. On each draw pass it finds the item at adapter position
 * index, draws a 24 dp fade from bgColor to transparent starting offset below that item's bottom,
 * and fills solid color from the list's top down to where the fade begins. Drawing in onDraw
 * places this beneath the items.
 */
package com.braritro.market.view.cardlist

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.ThemeManager
import com.braritro.market.extend.dp
import group.infotech.drawable.dsl.solidColor

/**
 * 用于在列表顶部绘制背景的装饰器类。
 *
 * @param bgColor 背景颜色，默认为主题颜色。
 * @param isRipMode 是否启用去饱和效果，默认为 false。
 * @param index 用作顶部背景位置参考的列表项索引，默认为 1。
 * @param offset 背景相对参考项底部的偏移量（dp），默认为 -18。
 */
class MainListTopBackgroundDecoration(
    private val bgColor: Int = ThemeManager.getInstance().themeColor,
    private val isRipMode: Boolean = false,
    private val index:Int = 1,
    private val offset:Int = -18,
) : RecyclerView.ItemDecoration() {

    private val solidBackground = GradientDrawable().also {
        it.setGradientType(GradientDrawable.LINEAR_GRADIENT)
        it.solidColor = bgColor
        if (isRipMode) {
            // A zero-saturation matrix turns the color gray; it is applied to both drawables so
            // the solid and faded parts match.
            it.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        }
    }

    private val fadeBackground = GradientDrawable().also {
        it.setGradientType(GradientDrawable.LINEAR_GRADIENT)
        it.setGradientType(GradientDrawable.LINEAR_GRADIENT)
        it.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
        it.setColors(intArrayOf(bgColor, Color.TRANSPARENT))
        if (isRipMode) {
            it.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        val parentRight = parent.width

        // 查找参考的 ViewHolder
        val titleView = parent.findViewHolderForAdapterPosition(index) ?: return

        // 获取顶部布局的底部位置
        val topBarBottom = titleView.itemView.bottom
        // A bottom at or above the list's top means the reference item has scrolled off, so the
        // background is dropped.
        if (topBarBottom <= 0) return

        // 计算渐变背景和固定背景的位置
        val fadeTop = topBarBottom + offset.dp

        val fadeBottom = fadeTop + 24.dp

        // 绘制渐变背景
        fadeBackground.setBounds(0, fadeTop, parentRight, fadeBottom)
        fadeBackground.draw(canvas)

        // With the default offset of -18, the fade overlaps the item's lower edge; if the fade
        // starts at or above the list's top, only the fade is drawn.
        if (fadeTop > 0) {
            // 绘制固定背景
            solidBackground.setBounds(0, 0, parentRight, fadeTop)
            solidBackground.draw(canvas)
        }
    }
}
