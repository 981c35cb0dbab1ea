package com.braritro.market.view.feed.ai

import android.graphics.Paint
import android.text.Spanned
import android.widget.TextView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.CoolMarketApplication
import com.braritro.market.util.Util
import com.braritro.market.view.goodsRanking.ThemeColors
import richtext.RichText

/**
 * Renders one chat message. Reasoning and answer are passed in separately rather than read from
 * message, so the caller controls what has streamed so far.
 */
@Composable
private fun MessageItem(
    message: ChatMessage,
    reasoning: String,
    answer: String,
    expanded: Boolean,
    autoExpand: Boolean,
    colors: ThemeColors,
    onToggleExpand: () -> Unit,
    showRegenerate: Boolean,
    onRegenerate: () -> Unit,
    onSuggestionClick: (String) -> Unit
) {
    // While pending, the loader is shown only until either reasoning or answer has text. After
    // that the full column takes over, even though isPending may still be true.
    if (message.isPending && reasoning.isEmpty() && answer.isEmpty()) {
        // 生成中，只显示流转加载动画
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Every "..." is removed because the animated dots beside it already act as the
                // ellipsis. For example, "思考中..." renders as "思考中" followed by the dots.
                renderGradientText(
                    text = message.text.replace("...", ""),
                    fontSize = 16.sp
                )
                renderDotsLoader(
                    modifier = Modifier.size(28.dp),
                    rawRes = 2131951623,
                    color = Color(0xFF43C9E6)
                )
            }
        }
    } else {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (reasoning.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The header text switches on isThinkingFinished, not on whether an answer has
                    // arrived.
                    if (message.isThinkingFinished) {
                        Text(
                            text = "思考完成",
                            style = MaterialTheme.typography.body2.copy(
                                color = colors.secondaryTextColor,
                                fontSize = 14.sp
                            ),
                            modifier = Modifier.weight(1f)
                        )
                    } else {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                            modifier = Modifier.weight(1f)
                        ) {
                            // The 4dp end padding leaves 12dp of the 16dp box for the animation.
                            renderDotsLoader(
                                modifier = Modifier
                                    .size(16.dp)
                                    .padding(end = 4.dp),
                                rawRes = 2131951629,
                                color = if (colors.isDark) Color(0xFFBBBBBB) else Color(0xFF757575)
                            )
                            Text(
                                text = "思考中...",
                                style = MaterialTheme.typography.body2.copy(
                                    color = colors.secondaryTextColor,
                                    fontSize = 14.sp
                                )
                            )
                        }
                    }
                    // The expand toggle exists only while there is reasoning to show.
                    IconButton(
                        onClick = onToggleExpand,
                        modifier = Modifier.size(24.dp)
                    ) {
                        ExpandToggleIcon(expanded = expanded, colors = colors)
                    }
                }
                // The reasoning body shows when the user has expanded it, or while autoExpand is
                // on and no answer text has arrived yet. Once the first answer character streams
                // in, it collapses unless expanded is true.
                AnimatedVisibility(
                    visible = (expanded || (autoExpand && answer.isEmpty())),
                    enter = expandVertically() + fadeIn(),
                    exit = shrinkVertically() + fadeOut()
                ) { AnimatedTextColumn(reasoning, colors, this) }
                if (answer.isNotEmpty() && !expanded) {
                    // The collapsed preview uses the first line of reasoning, cut to 50 characters
                    // plus "...". A 60-character line shows as 53 characters.
                    val firstLine = reasoning.split("\n").firstOrNull()
                        ?.let { if (it.length > 50) it.take(50) + "..." else it } ?: ""
                    // If the reasoning starts with a newline, the first line is empty and no
                    // preview is drawn.
                    if (firstLine.isNotEmpty()) {
                        Text(
                            text = firstLine,
                            style = MaterialTheme.typography.body2.copy(
                                color = colors.secondaryTextColor,
                                fontSize = 12.sp
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
            if (answer.isNotEmpty()) {
                if (reasoning.isNotEmpty()) {
                    // The divider appears only when both reasoning and answer are present.
                    Divider(
                        modifier = Modifier.padding(vertical = 12.dp, horizontal = 0.dp),
                        color = colors.lineColor,
                        thickness = 1.dp,
                        startIndent = 0.dp
                    )
                }
                RichText.show(
                    markdown = answer,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontSize = 16.sp, color = colors.primaryTextColor, lineHeight = 24.sp),
                    onSpannedApply = { view, spanned -> bindSpannedTextColor(colors, view, spanned) },
                    textViewCallback = { view -> bindTextColor(colors, view) }
                )
            }

            // Actions depend on showActions alone, not on whether the answer is empty.
            if (message.showActions) {
                Divider(
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    color = colors.lineColor,
                    thickness = 1.dp,
                    startIndent = 0.dp
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(
                        onClick = { copyAnswerToClipboard(message) },
                        modifier = Modifier.size(20.dp)
                    ) { CopyIcon(colors) }
                    // Regenerate is offered only when the caller allows it; copy is always shown
                    // with the actions.
                    if (showRegenerate) {
                        Spacer(modifier = Modifier.width(16.dp))
                        IconButton(
                            onClick = onRegenerate,
                            modifier = Modifier.size(20.dp)
                        ) { RegenerateIcon(colors) }
                    }
                }

                // Suggestions render only inside the actions block, so they stay hidden whenever
                // showActions is false.
                if (message.suggestions.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Divider(
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = colors.lineColor,
                        thickness = 1.dp,
                        startIndent = 0.dp
                    )
                    Text(
                        text = "试试这些问题",
                        style = MaterialTheme.typography.subtitle2.copy(
                            color = colors.secondaryTextColor,
                            fontSize = 14.sp
                        )
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        message.suggestions.forEach { suggestion ->
                            val suggestionShape = RoundedCornerShape(12.dp)
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { onSuggestionClick(suggestion) },
                                shape = suggestionShape,
                                color = colors.lineColor,
                                elevation = 0.dp
                            ) {
                                PaddedText(colors, suggestion)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun renderGradientText(
    text: String,
    fontSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier
) {
    // With default start and end points, the gradient stretches across the whole drawn text area.
    val gradientBrush = Brush.linearGradient(
        colors = listOf(
            Color(0xFF817BD5),
            Color(0xFF9944B3)
        )
    )
    
    Text(
        text = text,
        style = TextStyle(
            fontSize = fontSize,
            brush = gradientBrush,
            fontWeight = FontWeight.Normal
        ),
        modifier = modifier
    )
}
private fun copyAnswerToClipboard(message: ChatMessage) {
    // ifBlank also treats whitespace-only text as empty. In that case reasoning and content are
    // joined with a blank line; for example, text "", reasoning "a" and content "b" copy "a\n\nb".
    val raw = message.text.ifBlank { "${message.reasoning}\n\n${message.content}" }
    // The application context is used, so copying needs no Activity.
    val context = CoolMarketApplication.getInstance()
    Util.copyText(context, raw)
    Util.showToast(context, "已复制")
}
private fun bindTextColor(colors: ThemeColors, view: TextView) {
    view.setTextColor(colors.primaryTextColor.toArgb())
}

/**
 * Only the view's base colour is set. Spans in the text that carry their own colour still override
 * it.
 */
private fun bindSpannedTextColor(colors: ThemeColors, view: TextView, spanned: Spanned) {
    view.setTextColor(colors.primaryTextColor.toArgb())
}
@Composable
private fun PaddedText(colors: ThemeColors, text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, end = 8.dp, top = 12.dp, bottom = 12.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.body2.copy(
                color = colors.primaryTextColor,
                fontSize = 14.sp
            )
        )
    }
}
@Composable
private fun ExpandToggleIcon(expanded: Boolean, colors: ThemeColors) {
    if (expanded) {
        ArrowUpSline(
            modifier = Modifier.size(16.dp),
            tint = colors.secondaryTextColor
        )
    } else {
        ArrowDownSline(
            modifier = Modifier.size(16.dp),
            tint = colors.secondaryTextColor
        )
    }
}

@Composable
private fun AnimatedTextColumn(text: String, colors: ThemeColors, scope: AnimatedVisibilityScope) {
    val scrollState = rememberScrollState()
    // Keyed on the text, so each streamed chunk of reasoning restarts this effect. The 100 ms wait
    // gives the new text a chance to be laid out so that maxValue covers it, then the view jumps
    // to the bottom. If the text changes again within 100 ms, the pending scroll is cancelled and
    // rescheduled.
    LaunchedEffect(text) {
        kotlinx.coroutines.delay(100)
        scrollState.scrollTo(scrollState.maxValue)
    }
    
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .heightIn(max = 200.dp)
            .verticalScroll(scrollState)
    ) {
        val reasoningStyle = TextStyle(fontSize = 12.sp, color = colors.secondaryTextColor)
        RichText.show(
            markdown = text + "...",
            modifier = Modifier.fillMaxWidth(),
            textStyle = reasoningStyle,
            onSpannedApply = { view, spanned -> bindSpannedTextColor(colors, view, spanned) },
            textViewCallback = { view -> bindTextColor(colors, view) }
        )
    }
}

@Composable
private fun CopyIcon(colors: ThemeColors) {
    // Three 13dp squares are offset by 5dp, 2dp and 0dp and drawn back to front, so the front
    // square overlaps the others. The furthest one ends at 5 + 13 = 18dp, inside the 20dp canvas.
    Canvas(
        modifier = Modifier.size(20.dp)
    ) {
        val strokeWidth = 1.dp.toPx()
        val strokeColor = colors.secondaryTextColor
        val cornerRadius = 2.dp.toPx()
        val shadowOffsetX = 0.dp.toPx()
        val shadowOffsetY = 0.dp.toPx()
        val iconWidth = 13.dp.toPx()
        val iconHeight = 13.dp.toPx()
        val offset1X = 2.dp.toPx()
        val offset1Y = 2.dp.toPx()
        val offset2X = 5.dp.toPx()
        val offset2Y = 5.dp.toPx()

        drawRoundRect(
            color = strokeColor,
            topLeft = Offset(offset2X, offset2Y),
            size = Size(iconWidth, iconHeight),
            cornerRadius = CornerRadius(cornerRadius, cornerRadius),
            style = Stroke(width = strokeWidth)
        )
        drawRoundRect(
            color = strokeColor,
            topLeft = Offset(offset1X, offset1Y),
            size = Size(iconWidth, iconHeight),
            cornerRadius = CornerRadius(cornerRadius, cornerRadius),
            style = Stroke(width = strokeWidth)
        )
        drawRoundRect(
            color = strokeColor,
            topLeft = Offset(0.dp.toPx(), 0.dp.toPx()),
            size = Size(iconWidth, iconHeight),
            cornerRadius = CornerRadius(cornerRadius, cornerRadius),
            style = Stroke(width = strokeWidth)
        )
        // The Compose drawRoundRect has no shadow option, so the native canvas is used here. The
        // fill colour is transparent, so this call adds only the soft shadow, sized to the front
        // 13dp square at the origin.
        drawContext.canvas.nativeCanvas.run {
            drawRoundRect(
                shadowOffsetX,
                shadowOffsetY,
                iconWidth,
                iconHeight,
                cornerRadius,
                cornerRadius,
                Paint().apply {
                    color = android.graphics.Color.TRANSPARENT
                    setShadowLayer(
                        2.dp.toPx(),
                        0f,
                        0f,
                        android.graphics.Color.argb(26, 0, 0, 0)
                    )
                }
            )
        }
    }
}

@Composable
private fun RegenerateIcon(colors: ThemeColors) {
    // scale.dp.toPx() converts 0.7dp, so the centre sits at 12 × 0.7 = 8.4dp and the radius is
    // 7dp. The circle therefore spans 1.4dp to 15.4dp inside the 18dp canvas.
    Canvas(
        modifier = Modifier.size(18.dp)
    ) {
        val scale = 0.7f
        val centerX = 12f * scale.dp.toPx()
        val centerY = 12f * scale.dp.toPx()
        val strokeWidth = 2.dp.toPx()
        val strokeColor = colors.secondaryTextColor
        drawCircle(
            color = strokeColor,
            radius = 10f * scale.dp.toPx(),
            center = Offset(centerX, centerY),
            style = Stroke(width = strokeWidth)
        )
        val p0 = Offset(
            x = (65.2574f + 0f) * scale.dp.toPx(),
            y = (15.5016f + 0f) * scale.dp.toPx()
        )
        val p1 = Offset(
            x = (62.9639f + 0f) * scale.dp.toPx(),
            y = (13.3906f + 0f) * scale.dp.toPx()
        )
        val p2 = Offset(
            x = (52.9224f + 0f) * scale.dp.toPx(),
            y = (25.0365f + 0f) * scale.dp.toPx()
        )
        drawPath(
            path = Path().apply {
                moveTo(p0.x, p0.y)
                lineTo(p1.x, p1.y)
                lineTo(p2.x, p2.y)
            },
            color = strokeColor,
            style = Stroke(width = strokeWidth * scale.dp.toPx(), cap = StrokeCap.Round)
        )

        val strokeColor2 = colors.secondaryTextColor
        val dotSize = 4.dp.toPx()
        val endX = 12f * scale.dp.toPx()
        val endY = 12f * scale.dp.toPx()

        // A 4dp dot is drawn at the same 8.4dp centre as the circle.
        drawCircle(
            color = strokeColor2,
            radius = dotSize / 2,
            center = Offset(
                x = endX,
                y = endY
            ),
        )
    }
}
