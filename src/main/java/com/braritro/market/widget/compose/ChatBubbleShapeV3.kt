/*
 * Builds a chat-bubble outline whose tail is centered on tailYOffset, or on half the height when
 * tailYOffset is null. The tail's outer edges are drawn as quadratic curves. createOutline
 * converts the Dp values to pixels and clamps the tail span inside the straight side edge. It then
 * picks the tip and control x positions for the side chosen by isSent, traces one closed path
 * inside Path().apply and returns Outline.Generic. layoutDirection is not read.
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

class ChatBubbleShapeV3(
    private val cornerRadius: Dp,
    private val tailWidth: Dp,
    private val tailHeight: Dp,
    private val tailYOffset: Dp?,
    private val isSent: Boolean,
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        val radius = with(density) { cornerRadius.toPx() }
        val nudgeWidth = with(density) { tailWidth.toPx() }
        val nudgeHeight = with(density) { tailHeight.toPx() }
        // A null offset centers the tail, so height 60 gives 30.
        val desiredYOffset = tailYOffset?.let { with(density) { it.toPx() } } ?: (size.height / 2f)

        val nudgeTipY = (desiredYOffset - nudgeHeight / 2f).coerceAtLeast(radius) // 确保不会太靠上
        // Before clamping, the span is tailHeight tall around the offset. Radius 10, tailHeight
        // 16, offset 30 and height 60 give top 22 and bottom 38.
        val nudgeYEnd = (desiredYOffset + nudgeHeight / 2f).coerceAtMost(size.height - radius)

        // 弧度平滑
        val nudgeTipX: Float
        val nudgeControlX1: Float
        // Each of these is assigned once in the branch below. Both control points get the same x,
        // 40% of tailWidth out from the body edge toward the tip.
        val nudgeControlX2: Float

        if (isSent) {
            val mainRectRight = size.width - nudgeWidth
            nudgeTipX = size.width
            // For example, width 100 and tailWidth 8 give body edge 92, control x 95.2 and tip x
            // 100.
            nudgeControlX1 = mainRectRight + nudgeWidth * 0.4f
            nudgeControlX2 = mainRectRight + nudgeWidth * 0.4f
        } else {
            val nudgeXLeft = nudgeWidth
            nudgeTipX = 0f
            // The left side mirrors this: tailWidth 8 puts the body edge at 8, control x at 4.8
            // and the tip at 0.
            nudgeControlX1 = nudgeXLeft  - nudgeWidth * 0.4f
            nudgeControlX2 = nudgeXLeft  - nudgeWidth * 0.4f
        }

        // The tip y is the midpoint of the clamped span, 30 in the example. No floor is applied
        // here.
        val nudgeYMiddle = (nudgeTipY + nudgeYEnd) / 2f
        val path = Path().apply {
            if (isSent) {
                // 右侧发送泡泡
                val mainRectRight = size.width - nudgeWidth
                moveTo(radius, 0f)
                // 左上角
                arcTo(Rect(0f, 0f, radius * 2, radius * 2), 270f, -90f, false)
                // 左下角
                lineTo(0f, size.height - radius)
                arcTo(
                    Rect(0f, size.height - radius * 2, radius * 2, size.height),
                    180f,
                    -90f,
                    false
                )
                // 下边
                lineTo(mainRectRight - radius, size.height)
                // 右下角
                arcTo(
                    Rect(
                        mainRectRight - radius * 2,
                        size.height - radius * 2,
                        mainRectRight,
                        size.height
                    ), 90f, -90f, false
                )
                // 平滑小尾巴
                lineTo(mainRectRight, nudgeYEnd)
                // The control point is level with the tail's bottom, so the curve leaves the body
                // edge horizontally before bending to the tip. The next curve mirrors this using
                // the top's y.
                quadraticBezierTo(
                    nudgeControlX2, nudgeYEnd,
                    nudgeTipX, nudgeYMiddle
                )
                quadraticBezierTo(
                    nudgeControlX1, nudgeTipY,
                    mainRectRight, nudgeTipY
                )
                lineTo(mainRectRight, radius)
                // 右上角
                arcTo(
                    Rect(
                        mainRectRight - radius * 2,
                        0f,
                        mainRectRight,
                        radius * 2
                    ), 0f, -90f, false
                )
            } else {
                // 左侧接收泡泡
                val nudgeXLeft = nudgeWidth
                moveTo(size.width - radius, 0f)
                // 右上角
                arcTo(
                    Rect(
                        size.width - radius * 2,
                        0f,
                        size.width,
                        radius * 2
                    ), 270f, 90f, false
                )
                // 右下角
                lineTo(size.width, size.height - radius)
                arcTo(
                    Rect(
                        size.width - radius * 2,
                        size.height - radius * 2,
                        size.width,
                        size.height
                    ), 0f, 90f, false
                )
                // 下边
                lineTo(nudgeXLeft + radius, size.height)
                // 左下角
                arcTo(
                    Rect(
                        nudgeXLeft, size.height - radius * 2,
                        nudgeXLeft + radius * 2, size.height
                    ), 90f, 90f, false
                )
                // 平滑小尾巴
                lineTo(nudgeXLeft, nudgeYEnd)
                quadraticBezierTo(
                    nudgeControlX2, nudgeYEnd,
                    nudgeTipX, nudgeYMiddle
                )
                quadraticBezierTo(
                    nudgeControlX1, nudgeTipY,
                    nudgeXLeft, nudgeTipY
                )
                lineTo(nudgeXLeft, radius)
                // 左上角
                arcTo(
                    Rect(
                        nudgeXLeft, 0f,
                        nudgeXLeft + radius * 2, radius * 2
                    ), 180f, 90f, false
                )
            }
            // A single close() after either branch joins the last top-corner arc back to the start
            // point.
            close()
        }
        return Outline.Generic(path)
    }

}
