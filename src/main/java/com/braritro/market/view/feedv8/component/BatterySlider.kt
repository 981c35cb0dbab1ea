/*
 * Draws a horizontal battery-shaped slider in Compose that maps a 0..1 progress to a run time
 * between minHours and maxHours, plus a read-only display that draws the same shape. BatterySlider
 * keeps progress in state and turns it into a time through two inset mappings and half-hour
 * rounding. Whenever that rounded time changes, it sends both values to its callbacks with a
 * haptic tick. Drags shift progress by the pointer delta, while drag end and taps pass it through
 * computeSnappedProgress, which pulls values near the ends or the one-third and two-thirds marks
 * onto exact positions. Both composables paint through drawBatteryBody, which takes its fill
 * colour from getBatteryColorForProgress and lays tick labels along the body.
 */
package com.braritro.market.view.feedv8.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.view.goodsRanking.ThemeLocals
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.ranges.coerceIn

/**
 * Interactive slider; progress is the only source of truth, and the displayed time and callback
 * values are all derived from it on each recomposition.
 */
@Composable
fun BatterySlider(
    modifier: Modifier = Modifier,
    progressStart: Float = 0.5f,
    minHours: Float = 2f,
    maxHours: Float = 17f,
    onProgressChange: (Float) -> Unit = {},
    onTimeChange: (Float) -> Unit = {},
    style: BatterySliderStyle = BatterySliderStyle()
) {
    // Seeded once from progressStart; later changes to progressStart do not reset it because
    // remember has no key.
    var progress by remember { mutableFloatStateOf(progressStart) }
    val hapticFeedback = LocalHapticFeedback.current
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val themeColors = ThemeLocals.current
    val timeRange = maxHours - minHours
    // Starts at a linear, unrounded estimate of the initial time, so the first effect run vibrates
    // only if the inset-mapped, rounded time differs from it.
    var previousTime by remember { mutableFloatStateOf(minHours + progressStart * timeRange) }

    // 参数
    val bodyWidth = with(density) { style.width.toPx() }
    val padding = with(density) { 1.dp.toPx() }
    val batteryWidth = bodyWidth * style.fillRatio
    // Floor of 1 keeps the handle ratio below finite for very narrow styles.
    val usableWidth = max(1f, batteryWidth - padding * 2)
    val handleWidth = with(density) { style.handleSize.toPx() }
    val paddingRatioFactor = 0.015f
    // Handle width as a share of the usable width, e.g. 12 px over 178 px gives about 0.067; the
    // 0.45 cap keeps 1 - 2 * paddingRatio at least 0.1, so the division below stays positive.
    val paddingRatio = (handleWidth / usableWidth).coerceIn(0f, 0.45f)
    val paddingWidthFactor = 1f - paddingRatioFactor * 2f

    // 根据当前进度，去掉两边的 padding 后计算出内部进度位置占比
    val currentPaddedRatio = run {
        // Progress within paddingRatio of either end counts as empty or full and the middle is
        // stretched to 0..1; with paddingRatio 0.1, progress 0.3 gives (0.3 - 0.1) / 0.8 = 0.25.
        if (progress <= paddingRatio) {
            0f
        } else if (progress >= 1 - paddingRatio) {
            1f
        } else {
            (progress - paddingRatio) / (1f - paddingRatio * 2f)
        }
    }
    // 再转化回时间
    val currentTimeInternal = run {
        // A second, fixed 0.015 inset on each side; with the defaults, a padded ratio of 0.5 gives
        // (0.5 - 0.015) / 0.97 = 0.5, so a time of 2 + 15 * 0.5 = 9.5, which stays 9.5 after
        // rounding to halves.
        val paddedTimeRatio = if (currentPaddedRatio <= paddingRatioFactor) {
            0f
        } else if (currentPaddedRatio >= paddingWidthFactor + paddingRatioFactor) {
            1f
        } else {
            (currentPaddedRatio - paddingRatioFactor) / (1f - paddingRatioFactor * 2f)
        }
        minHours + timeRange * paddedTimeRatio
    }
    // 吸附到0.5的倍数
    val currentTime = round(currentTimeInternal * 2) / 2f

    // Keyed on the rounded time, so callbacks and haptics fire on first composition and then once
    // per half-hour step rather than on every drag pixel.
    LaunchedEffect(currentTime) {
        if (currentTime != previousTime) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            previousTime = currentTime
        }
        // Runs on every effect launch, including the first, so listeners get the start values
        // without any user input.
        onProgressChange(progress)
        onTimeChange(currentTime)
    }

    Box(
        modifier = modifier
            .width(style.width)
            .height(style.height),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(minHours, maxHours, style) {
                    // Handlers restart only when minHours, maxHours or style change; progress is
                    // read and written through the state delegate, so they always see its latest
                    // value.
                    detectDragGestures(
                        onDragStart = { offset ->
                            progress = offsetToProgress(density, style, offset.x, size.width.toFloat())
                        },
                        onDragEnd = {
                            progress = computeSnappedProgress(
                                density, style, 0.015f, minHours, timeRange, maxHours, progress, size.width.toFloat()
                            )
                        },
                        onDrag = { _, dragAmount ->
                            val dragUsableWidth = run {
                                // Usable width is rebuilt from the canvas size, not from
                                // style.width, so it matches the width offsetToProgress uses; at
                                // density 1, a drag of 17.8 px over 178 px adds 0.1.
                                val paddingWidth = with(density) { 1.dp.toPx() }
                                val dragBatteryWidth = size.width * style.fillRatio
                                max(1f, dragBatteryWidth - paddingWidth * 2)
                            }
                            val ratioDelta = dragAmount.x / dragUsableWidth
                            progress = (progress + ratioDelta).coerceIn(0f, 1f)
                        }
                    )
                }
                .pointerInput(minHours, maxHours, style) {
                    // A tap jumps to the touched position and snaps it at once, because no drag
                    // end follows a tap.
                    detectTapGestures(
                        onTap = { offset ->
                            progress = computeSnappedProgress(
                                density, style, 0.015f, minHours, timeRange, maxHours,
                                offsetToProgress(density, style, offset.x, size.width.toFloat()),
                                size.width.toFloat()
                            )
                        }
                    )
                }
        ) {
            // Ticks use the fixed 0.015 inset, not the handle-based paddingRatio, and the handle
            // highlight is turned on only here.
            drawBatteryBody(
                progress = progress,
                batteryColor = getBatteryColorForProgress(progress),
                textMeasurer = textMeasurer,
                textColor = themeColors.textColor,
                bgColor = themeColors.backgroundColor,
                config = style,
                minHours = minHours,
                maxHours = maxHours,
                paddingRatio = paddingRatioFactor,
                showHandle = true
            )
        }
    }
}

/**
 * 根据当前进度计算吸附后的进度值。
 *
 * 核心计算步骤：
 * 1. 根据电池宽度和handle大小算出两端 padding 占比 paddingRatio
 * 2. currentProgress → newProgressPadded (内部进度比)  —— 去掉两端padding后的实际进度
 * 3. newProgressPadded → newTimeInternal (待机时长)    —— 映射到 minHours ~ maxHours
 * 4. newTimeInternal → newSnapToHalf (吸附后的待机时长)  —— 吸附到 0.5 的倍数
 * 5. newSnapToHalf → 新的进度值                        —— 靠近中间刻度时吸附到刻度，否则保持原进度
 */
private fun computeSnappedProgress(
    density: Density,
    style: BatterySliderStyle,
    paddingWidthFactor: Float,
    minHours: Float,
    timeRange: Float,
    maxHours: Float,
    currentProgress: Float,
    canvasWidth: Float,
): Float {
    // 1. 根据电池宽度、padding、handle大小算出 padding 占比
    val paddingWidth = with(density) { 1.dp.toPx() }
    // Rebuilt from canvasWidth so the handle inset matches the width the gesture handlers measured
    // against.
    val handleWidth = with(density) { style.handleSize.toPx() }
    val batteryWidth = canvasWidth * style.fillRatio
    val usableWidth = max(1f, batteryWidth - paddingWidth * 2)
    val paddingRatio = (handleWidth / usableWidth).coerceIn(0f, 0.45f)

    // 2. currentProgress → newProgressPadded: 去掉两端padding后的实际进度
    val newProgressPadded = when {
        currentProgress <= paddingRatio -> 0f
        currentProgress >= 1 - paddingRatio -> 1f
        else -> (currentProgress - paddingRatio) / (1f - paddingRatio * 2f)
    }

    // 3. newProgressPadded → newTimeInternal: 映射到小时范围
    val newTimeInternal = run {
        val paddedTimeRatio = when {
            // Here paddingWidthFactor is the fixed 0.015 inset that both callers pass, mirroring
            // the second mapping in BatterySlider.
            newProgressPadded <= paddingWidthFactor -> 0f
            newProgressPadded >= 1f - paddingWidthFactor -> 1f
            else -> (newProgressPadded - paddingWidthFactor) / (1f - paddingWidthFactor * 2f)
        }
        minHours + timeRange * paddedTimeRatio
    }

    // 4. snapToHalf: 吸附到 0.5 的倍数
    val newSnapToHalf = round(newTimeInternal * 2) / 2f

    // 5. 反推 newProgress
    if (newSnapToHalf <= minHours) return 0f
    // Rounded times at or past either end return exact 0 or 1, so releasing near an edge lands the
    // fill fully empty or full.
    if (newSnapToHalf >= maxHours) return 1f

    // Marks at one third and two thirds of the range; with 2..17 hours they are 7 and 12.
    val tick1 = timeRange / 3f + minHours
    val tick2 = 2f * timeRange / 3f + minHours

    // 离哪个零界点最近，就吸附到那个零界点
    val distTick1 = abs(newSnapToHalf - tick1)
    val distTick2 = abs(newSnapToHalf - tick2)
    // On an exact tie, the first mark wins.
    val nearestTick = if (distTick1 <= distTick2) tick1 else tick2
    val distNearest = min(distTick1, distTick2)

    // 距离零界点不超过 0.25 小时才吸附，否则用原始位置
    return if (distNearest <= 0.25f) {
        // Trace with 2..17 and a rounded time of 7: rawPadded = 5 / 15 ≈ 0.333, eased to 0.015 +
        // 0.333 * 0.97 ≈ 0.338; if paddingRatio were 0.1, progress becomes 0.1 + 0.8 * 0.338 ≈
        // 0.371.
        val rawPadded = ((nearestTick - minHours) / timeRange).coerceIn(0f, 1f)
        val easedPadded = easeInset(paddingWidthFactor, rawPadded)
        mapInset(paddingRatio, easedPadded)
    } else {
        // Away from the marks the raw progress is kept, so the fill does not jump to the half-hour
        // grid; only the reported time is rounded.
        currentProgress
    }
}

/**
 * Inverse of the fixed-inset step: maps a time fraction t back to m + t * (1 - 2m), and the two
 * early returns give the same values as that formula.
 */
private fun easeInset(m: Float, t: Float): Float {
    if (t == 0f) return m
    if (t == 1f) return 1f - m
    val unitW = 1f - 2f * m
    return m + t * unitW
}

/**
 * Inverse of the handle-inset step, turning a padded ratio back into raw progress; the clamp keeps
 * the result in 0..1.
 */
private fun mapInset(m: Float, paddedRatio: Float): Float {
    val unitW = 1f - 2f * m
    return (m + unitW * paddedRatio).coerceIn(0f, 1f)
}

/**
 * 根据触点 x 坐标计算电池内部的进度值
 */
private fun offsetToProgress(
    density: Density,
    style: BatterySliderStyle,
    x: Float,
    canvasWidth: Float,
): Float {
    val paddingWidth = with(density) { 1.dp.toPx() }
    val batteryWidth = style.fillRatio * canvasWidth
    // The battery is centred in the canvas, so its left edge is half the spare width in, plus the
    // 1 dp outline.
    val innerLeft = (canvasWidth - batteryWidth) / 2f + paddingWidth
    val usableWidth = max(1f, batteryWidth - paddingWidth * 2)
    // Touches outside the inner area clamp to its edges; at density 1 with a 200 px canvas and
    // fillRatio 0.9, innerLeft is 11 and the width is 178, so x = 100 gives 89 / 178 = 0.5.
    return ((x.coerceIn(innerLeft, innerLeft + usableWidth) - innerLeft) / usableWidth).coerceIn(0f, 1f)
}

/**
 * 静态电池展示（只读，不可拖拽）
 */
@Composable
fun StaticBatteryDisplay(
    progress: Float,
    minHours: Float = 15f * progress + 2f,
    modifier: Modifier = Modifier,
    style: BatterySliderStyle = BatterySliderStyle()
) {
    val textMeasurer = rememberTextMeasurer()
    val themeColors = ThemeLocals.current
    // The colour follows the shown progress just as in the slider.
    val battColor = getBatteryColorForProgress(progress)

    Box(
        modifier = modifier
            .width(style.width)
            .height(style.height),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Labels always use the 2..17 hour range, and the handle highlight stays off through
            // its default.
            drawBatteryBody(
                progress = progress,
                batteryColor = battColor,
                textMeasurer = textMeasurer,
                textColor = themeColors.textColor,
                bgColor = themeColors.backgroundColor,
                config = style,
                minHours = 2f,
                maxHours = 17f,
                paddingRatio = 0.015f
            )
        }
    }
}

/**
 * Paints the shell, cap, fill, optional handle highlight, and ticks and labels, all sized from the
 * canvas size times the ratios in config, with the body centred in the canvas.
 */
private fun DrawScope.drawBatteryBody(
    progress: Float,
    batteryColor: Color,
    textMeasurer: TextMeasurer,
    textColor: Color,
    bgColor: Color,
    config: BatterySliderStyle,
    minHours: Float = 2f,
    maxHours: Float = 17f,
    paddingRatio: Float = 0.015f,
    showHandle: Boolean = false
) {
    val batteryWidth = size.width * config.fillRatio
    val batteryHeight = size.height * config.heightRatio
    val capWidth = batteryWidth * config.capWidth
    val capHeight = batteryHeight * config.capHeight
    val bodyTop = (size.height - batteryHeight) / 2f
    val bodyLeft = (size.width - batteryWidth) / 2f
    val cornerPx = config.cornerRadius.toPx()

    // 电池外壳
    val shellPath = Path().apply {
        addRoundRect(
            RoundRect(
                rect = Rect(bodyLeft, bodyTop, bodyLeft + batteryWidth, bodyTop + batteryHeight),
                topLeft = CornerRadius(cornerPx),
                topRight = CornerRadius(cornerPx),
                bottomLeft = CornerRadius(cornerPx),
                bottomRight = CornerRadius(cornerPx)
            )
        )
    }

    // Fill first and stroke second, so the grey outline stays on top of the background.
    drawPath(shellPath, bgColor, style = Fill)
    drawPath(shellPath, Color(0xFFE0E0E0), style = Stroke(width = 1.dp.toPx()))

    // 绘制电池冠
    val capColor = Color(0xFFE0E0E0)
    // The cap starts at the body's right edge, so it sits outside the body width that fillRatio
    // reserves.
    val capLeft = (bodyLeft + batteryWidth)
    val capTop = bodyTop + (batteryHeight - capHeight) / 2f
    drawRoundRect(
        color = capColor,
        topLeft = Offset(x = capLeft, y = capTop),
        size = Size(capWidth, capHeight),
        cornerRadius = CornerRadius(min((capHeight * 0.4f), 6.dp.toPx()))
    )

    // Nothing is filled at zero progress, so the handle highlight is hidden there too.
    if (progress > 0f) {
        val lineWidth = 1.dp.toPx()
        val innerPadding = lineWidth * 2
        val innerTop = bodyTop + lineWidth
        val fillMaxWidth = batteryWidth - innerPadding
        val innerLeft = bodyLeft + lineWidth
        // At density 1 with a 180 px body, the inner width is 178 and progress 0.5 fills 89 px.
        val fillWidth = fillMaxWidth * progress
        val innerHeight = batteryHeight - innerPadding
        val fillHeight = innerHeight

        // The gradient spans the whole inner width, not just the filled part, so a given x keeps
        // its colour as the fill grows.
        val batteryGradient = Brush.horizontalGradient(
            colors = listOf(batteryColor.copy(alpha = 0.5f), batteryColor.copy(alpha = 1f)),
            startX = innerLeft,
            endX = bodyLeft + batteryWidth - lineWidth
        )
        // Inner radius follows the shell curve inset by the outline width.
        val radius = max(0f, cornerPx - lineWidth)
        val sharpEdgePct = 1.5f
        val sharpEdgeRadius = radius * sharpEdgePct

        var roundRatio = 1f
        // Unfilled gap to the right; the right corners start rounding once the gap is within 1.5
        // radii.
        val cornerRadiusWidth = fillMaxWidth - fillWidth
        if (cornerRadiusWidth <= sharpEdgeRadius) {
            // With radius 6, the threshold is 9; a gap of 3 gives (9 - 3) / 9 ≈ 0.67, so the right
            // corners are about 4, and a full bar gets radius 6.
            roundRatio = (sharpEdgeRadius - cornerRadiusWidth) / sharpEdgeRadius
        } else {
            roundRatio = 0f
        }
        roundRatio = min(1f, max(0f, roundRatio))
        val cornerRadiusRight = radius * roundRatio

        val fillTopLeft = Offset(innerLeft, innerTop)
        // Width floor of 2 * radius keeps the left corners whole for tiny fills; the clip below
        // cuts the drawing back to fillWidth.
        val fillBrush = Size(max(fillWidth, radius * 2), fillHeight)
        val batteryFillPath = Path().apply {
            addRoundRect(
                RoundRect(
                    rect = Rect(fillTopLeft, fillBrush),
                    topLeft = CornerRadius(radius),
                    bottomLeft = CornerRadius(radius),
                    topRight = CornerRadius(cornerRadiusRight),
                    bottomRight = CornerRadius(cornerRadiusRight)
                )
            )
        }
        val clipPath = Path().apply {
            addRect(Rect(innerLeft, innerTop, innerLeft + fillWidth, innerTop + fillHeight))
        }

        // Only the part of the rounded fill inside the filled rectangle is painted.
        clipPath(path = clipPath, clipOp = ClipOp.Intersect) {
            drawPath(
                path = batteryFillPath,
                brush = batteryGradient
            )
        }

        // 拖动手柄
        if (showHandle) {
            val reflectRefWidth = 5.dp.toPx()
            val reflectRefHeight = 16.dp.toPx()
            val reflectRefPadding = 4.dp.toPx()
            // The highlight appears only when the fill is at least 13 dp wide, so it fits with its
            // 4 dp margin.
            if (fillWidth >= reflectRefPadding * 2 + reflectRefWidth) {
                // Rides 4 dp inside the fill's moving right edge and is centred vertically in the
                // inner area.
                val reflectRefOffsetX = innerLeft + fillWidth - reflectRefWidth - reflectRefPadding
                val reflectRefOffsetY = innerTop + (innerHeight - reflectRefHeight) / 2f
                val reflectRefSize = Size(reflectRefWidth, reflectRefHeight)

                val reflectColor = Color.White.copy(alpha = 0.8f)
                val startRx = reflectRefWidth / 2f
                drawRoundRect(
                    color = reflectColor,
                    topLeft = Offset(reflectRefOffsetX, reflectRefOffsetY),
                    size = reflectRefSize,
                    cornerRadius = CornerRadius(startRx)
                )
            }
        }
    }

    // 绘制标签和刻度
    if (config.showTicks || config.showLabels) {
        // Uses 0.33 and 0.67 of the range; with 2..17 this gives 2, 6.95, 12.05 and 17.
        val times = floatArrayOf(
            minHours,
            minHours + (maxHours - minHours) * 0.33f,
            minHours + (maxHours - minHours) * 0.67f,
            maxHours
        )
        val labels = times.map { time ->
            val t = round(time * 2f) / 2f
            // Times round to halves, and whole values drop the decimal, so 6.95 shows "7h" and 6.5
            // shows "6.5h"; String.format uses the default locale's decimal separator.
            if (t == t.toInt().toFloat()) "${t.toInt()}h" else "${String.format("%.1f", t)}h"
        }

        val tickHeightPx = config.tickHeight.toPx()
        val tickWidthPx = config.tickWidth.toPx()
        val tickCornerPx = config.tickCornerRadius.toPx()
        val labelPaddingPx = config.labelPadding.toPx()
        val handlePx = config.handleSize.toPx()
        for ((i, t) in times.withIndex()) {
            // The tick track is inset by the handle size on both sides of the inner body.
            val px = bodyLeft + 1.dp.toPx()
            val pr = batteryWidth - 2.dp.toPx()
            val usableLeft = px + handlePx
            val usableWidth = pr - handlePx * 2f
            val centerY = bodyTop + batteryHeight / 2f

            // This local shadows the fill progress; here it is a tick's position, inset by the
            // paddingRatio the caller passed.
            val progress = if (t <= minHours) paddingRatio
            else if (t >= maxHours) 1f - paddingRatio
            else paddingRatio + ((t - minHours) / (maxHours - minHours) * (1f - paddingRatio * 2f))

            // With 0.015 insets, the first tick sits 1.5% of the track in, not at its left edge.
            val tx = usableLeft + progress * usableWidth

            // 刻度
            if (config.showTicks) {
                val tickCenterY = centerY + config.tickOffset.toPx()
                drawRoundRect(
                    color = textColor,
                    topLeft = Offset(tx - tickWidthPx / 2f, tickCenterY - tickHeightPx / 2f),
                    size = Size(tickWidthPx, tickHeightPx),
                    cornerRadius = CornerRadius(tickCornerPx, tickCornerPx)
                )
            }

            // 文字标签
            if (config.showLabels) {
                val textStyle = TextStyle(
                    color = textColor,
                    fontSize = config.labelFontSize.sp,
                    fontWeight = FontWeight.Medium
                )
                val textLayout = textMeasurer.measure(labels[i], textStyle)
                // The first label is left-aligned to its tick, the last is right-aligned, and the
                // middle ones are centred, which keeps the end labels inside the body.
                val labelAnchor = if (i == 0) {
                    tx
                } else if (i == 3) {
                    tx - textLayout.size.width
                } else {
                    tx - textLayout.size.width / 2
                }
                // Labels sit below the tick's bottom edge, plus padding and an extra offset.
                val ty = centerY + config.tickOffset.toPx() + tickHeightPx / 2f + labelPaddingPx +
                    config.labelOffset.toPx()

                drawText(
                    textLayoutResult = textLayout,
                    topLeft = Offset(labelAnchor, ty)
                )
            }
        }
    }
}

/**
 * Stops run from red through orange to green, with half-alpha stops between; progress 0.5 falls in
 * the 0.4–0.6 segment at local fraction 0.5.
 */
private fun getBatteryColorForProgress(progress: Float): Color {
    val batBackgroundColor = listOf(
        0f to Color(0xFFF44336),
        0.2f to Color(0x80F44336),
        0.4f to Color(0x80FF9800),
        0.6f to Color(0xFFFF9800),
        0.8f to Color(0x804CAF50),
        1f to Color(0xFF4CAF50)
    )
    // The clamp keeps out-of-range progress on the end colours.
    val coercedProgress = progress.coerceIn(0f, 1f)

    for (i in 0..<batBackgroundColor.size - 1) {
        val prevStop = batBackgroundColor[i].first
        val prevColor = batBackgroundColor[i].second
        val nextStop = batBackgroundColor[i + 1].first
        val nextColor = batBackgroundColor[i + 1].second
        // The range is inclusive, so a value on a stop such as 0.2 matches the earlier segment at
        // local fraction 1 and returns that stop's colour exactly.
        if (coercedProgress in prevStop..nextStop) {
            // Guards against division by zero if two stops share a position.
            val localProg = if (nextStop == prevStop) 0f
            else (coercedProgress - prevStop) / (nextStop - prevStop)
            return lerpColor(prevColor, nextColor, localProg)
        }
    }
    // Reached only when no segment contains the value, which after clamping means a NaN progress.
    return batBackgroundColor.last().second
}

/**
 * Blends each channel, alpha included, linearly; a fraction of 0.5 gives the midpoint of every
 * channel.
 */
private fun lerpColor(start: Color, end: Color, fraction: Float): Color {
    // The clamp keeps the output between the two inputs even for out-of-range fractions.
    val coercedFraction = fraction.coerceIn(0f, 1f)
    val startR = start.red
    val startG = start.green
    val startB = start.blue
    val startA = start.alpha
    val endR = end.red
    val endG = end.green
    val endB = end.blue
    val endA = end.alpha
    return Color(
        red = startR + (endR - startR) * coercedFraction,
        green = startG + (endG - startG) * coercedFraction,
        blue = startB + (endB - startB) * coercedFraction,
        alpha = startA + (endA - startA) * coercedFraction
    )
}
