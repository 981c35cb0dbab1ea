/*
 * Builds a Compose outline for a chat bubble: a rounded rectangle plus a straight-edged triangular
 * tail in a strip tailWidth wide, on the right edge when isSent is true and on the left otherwise.
 * createOutline converts the Dp values to pixels, derives the tail's vertical span and traces one
 * closed path wrapped in Outline.Generic. layoutDirection is not read.
 */
package com.braritro.market.widget.compose

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.max

class ChatBubbleShape(
    private var cornerRadius: Dp,
    private var tailWidth: Dp,
    private var tailHeight: Dp,
    private var tailYOffset: Dp,
    private var isSent: Boolean,
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        val radius = with(density) { cornerRadius.toPx() }
        val nudgeWidth = with(density) { tailWidth.toPx() }
        val nudgeHeight = with(density) { tailHeight.toPx() }
        val desiredYOffset = with(density) { tailYOffset.toPx() }

        // 尖尖角，直线连接
        val nudgeTipY = desiredYOffset.coerceAtLeast(radius)
        // The top of the tail is held at least one radius down, and its bottom is capped at height
        // minus radius, so the tail stays on the straight side edge. Example: radius 12,
        // tailYOffset 8, tailHeight 10 and height 40 give top 12 and bottom 22.
        val nudgeYEnd = (nudgeTipY + nudgeHeight).coerceAtMost(size.height - radius)
        // The tip sits halfway down the span, at 17 in the example. max(0f, …) keeps the tip at
        // the top when the cap pulls the bottom above it. For example, height 20 gives bottom 8
        // and tip 12.
        val nudgeYMiddle = max(0f, nudgeYEnd - nudgeTipY) / 2f + nudgeTipY
        val nudgeYStart = nudgeTipY

        val path = Path()

        if (isSent) {
            // 右侧发送泡泡
            val mainRectRight = size.width - nudgeWidth

            // The path runs counterclockwise from the top edge: left side, bottom, the body's
            // corner, the tail, then up to the top-right corner.
            path.moveTo(radius, 0f)
            path.arcTo(Rect(0f, 0f, radius * 2, radius * 2), 270f, -90f, false)
            path.lineTo(0f, size.height - radius)
            path.arcTo(Rect(0f, size.height - radius * 2, radius * 2, size.height), 180f, -90f, false)
            path.lineTo(mainRectRight - radius, size.height)
            path.arcTo(Rect(mainRectRight - radius * 2, size.height - radius * 2, mainRectRight, size.height), 90f, -90f, false)

            // 尖角（宽三角形，直线连接）
            path.lineTo(mainRectRight, nudgeYEnd)
            path.lineTo(size.width, nudgeYMiddle)  // 尖角顶点
            path.lineTo(mainRectRight, nudgeYStart)

            path.lineTo(mainRectRight, radius)
            path.arcTo(Rect(mainRectRight - radius * 2, 0f, mainRectRight, radius * 2), 0f, -90f, false)
            path.close()
        } else {
            // 左侧接收泡泡
            val nudgeXLeft = nudgeWidth

            path.moveTo(size.width - radius, 0f)
            path.arcTo(Rect(size.width - radius * 2, 0f, size.width, radius * 2), 270f, 90f, false)
            path.lineTo(size.width, size.height - radius)
            path.arcTo(Rect(size.width - radius * 2, size.height - radius * 2, size.width, size.height), 0f, 90f, false)
            path.lineTo(nudgeXLeft + radius, size.height)
            path.arcTo(Rect(nudgeXLeft, size.height - radius * 2, nudgeXLeft + radius * 2, size.height), 90f, 90f, false)

            // 尖角（宽三角形，直线连接）
            path.lineTo(nudgeXLeft, nudgeYEnd)
            path.lineTo(0f, nudgeYMiddle)  // 尖角顶点
            path.lineTo(nudgeXLeft, nudgeYStart)

            path.lineTo(nudgeXLeft, radius)
            path.arcTo(Rect(nudgeXLeft, 0f, nudgeXLeft + radius * 2, radius * 2), 180f, 90f, false)
            path.close()
        }

        return Outline.Generic(path)
    }
}
