/*
 * Renders a raw string as styled, tappable text. Each tap on a marked range either runs a callback
 * or opens the range's item as a URL. The string goes through toAnnotatedString, where singleLine
 * flattens line breaks, and then to AnnotatedTextFactory. Annotations tagged "inlineContent"
 * become square inline placeholders. The rest are what a tap can hit. The layout reported by
 * onTextLayout is kept in shared state, and the pointer handler reads it to turn a touch position
 * into a character offset. The Color overload converts its colour to a Long through toArgb before
 * delegating.
 */
package com.braritro.market.util.text

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.braritro.market.manager.ActionManagerCompat

/**
 * Text longer than maxLines lines ends with an ellipsis, and the text always takes at least
 * minLines lines.
 */
@Composable
fun LinkText(
    rawText: String,

    linkColor: Long,

    modifier: Modifier = Modifier,

    singleLine: Boolean = false,

    style: TextStyle = TextStyle.Default,

    maxLines: Int = Int.MAX_VALUE,

    minLines: Int = 1,

    underline: Boolean = false,

    onUrlClick: ((String) -> Unit)? = null
    
) {
    // Rebuilt only when the hash of rawText, singleLine, underline or linkColor changes; linkColor
    // is read only during a rebuild.
    val text by remember(rawText.hashCode(), singleLine, underline, linkColor) {
        derivedStateOf { rawText.toAnnotatedString(singleLine, linkColor, underline) }
    }

    // This set is rebuilt on every recomposition. Keys that repeat across annotations collapse
    // into one map entry.
    val inlineKeys = text.getStringAnnotations(0, text.length)
        .filter { it.tag.contains("inlineContent") }
        .map { it.item }
        .toSet()
    // Each placeholder is an 18sp by 18sp square, centred vertically on its line of text, whatever
    // the font size in style.
    val size = 18.sp
    val inlineContent = buildMap {
        inlineKeys.forEach { key ->
            put(
                key,
                InlineTextContent(
                    Placeholder(size, size, PlaceholderVerticalAlign.TextCenter),
                    InlineContentFactory.placeholderContent()
                )
            )
        }
    }

    // This stays null until the first layout pass, so a touch that arrives earlier matches no
    // annotation and is ignored.
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    val context = LocalContext.current
    // The pointerInput(Unit) coroutine never restarts, so it reads the latest callback and context
    // through these updated states instead of stale captured values.
    val currentOnUrlClick by rememberUpdatedState(onUrlClick)
    val currentContext by rememberUpdatedState(context)
    BasicText(
        text = text,
        modifier = modifier.pointerInput(Unit) {
            awaitEachGesture {
                val down = awaitFirstDown()
                var range: AnnotatedString.Range<String>? = null
                val result = layoutResult.value
                if (result != null) {
                    val offset = result.getOffsetForPosition(down.position)
                    // The first string annotation not tagged "inlineContent" at the tapped character
                    // supplies the item passed on.
                    range = layoutResult.value?.layoutInput?.text?.getStringAnnotations(offset, offset)
                        ?.firstOrNull { !it.tag.contains("inlineContent") }
                }
                // When nothing is under the finger, the down event is left unconsumed, so other
                // gesture handlers still receive it.
                if (range == null) return@awaitEachGesture
                down.consume()
                // If the gesture is cancelled rather than released, this returns null and no
                // action runs.
                val up = waitForUpOrCancellation()
                if (up != null) {
                    up.consume()
                    val item = range.item
                    // A supplied callback takes precedence; only when onUrlClick is null is the
                    // item opened through ActionManagerCompat.
                    val onClick = currentOnUrlClick
                    if (onClick != null) {
                        onClick(item)
                    } else {
                        ActionManagerCompat.openUrl(currentContext, item)
                    }
                }
            }
        },
        style = style,
        onTextLayout = {
            layoutResult.value = it
        },
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        minLines = minLines,
        inlineContent = inlineContent
    )
}

private fun String.toAnnotatedString(singleLine: Boolean, linkColor: Long, underline: Boolean): AnnotatedString {
    // Each line-break character is replaced on its own, so "a\r\nb" becomes "a  b" with two
    // spaces.
    val text = if (singleLine) {
        replace("[\\n\\r]".toRegex(), " ")
    } else {
        this
    }
    return AnnotatedTextFactory.create(text, linkColor, underline)
}

/** LinkText in the form the feed picture calls it: the link colour as a Color, a tap's address to onClick. */
@Composable
fun LinkText(
    text: String,
    linkColor: androidx.compose.ui.graphics.Color,
    style: TextStyle = TextStyle.Default,
    maxLines: Int = Int.MAX_VALUE,
    isArticle: Boolean = false, // an article's paragraph is drawn as any other text
    onClick: (String) -> Unit
) = LinkText(rawText = text, linkColor = linkColor.toArgb().toLong(), style = style, maxLines = maxLines, onUrlClick = onClick)
