package com.braritro.market.util.text

import android.util.Patterns
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import com.braritro.market.widget.emotion.EmotionPanel

/**
 * Builds LinkText's text: each `<a href="url">label</a>` and each bare web address becomes a link
 * (annotated "URL" with its address), and each emotion code such as "[微笑]" an inline emoji
 * (annotated "inlineContent" with its code).
 */
object AnnotatedTextFactory {
    private val TOKEN = Regex("<a\\s+href=\"([^\"]*)\"[^>]*>(.*?)</a>|\\[[^\\[\\]]{1,8}]|" + Patterns.WEB_URL.pattern())

    fun create(text: String, linkColor: Long, underline: Boolean): AnnotatedString = buildAnnotatedString {
        val linkStyle = SpanStyle(color = Color(linkColor), textDecoration = if (underline) TextDecoration.Underline else null)
        var last = 0
        for (match in TOKEN.findAll(text)) {
            val token = match.value
            val emoji = EmotionPanel.getEmotionCodes()[token]
            if (token.startsWith("[") && emoji == null) continue
            append(text.substring(last, match.range.first))
            last = match.range.last + 1
            when {
                emoji != null -> appendInlineContent(token, emoji)
                token.startsWith("<a") -> link(match.groupValues[1], match.groupValues[2], linkStyle)
                else -> link(token, token, linkStyle)
            }
        }
        append(text.substring(last))
    }

    fun createAnnotatedString(text: String, linkColor: Color): AnnotatedString =
        create(text, linkColor.toArgb().toLong(), false)

    private fun AnnotatedString.Builder.link(url: String, label: String, style: SpanStyle) {
        pushStringAnnotation("URL", url)
        pushStyle(style)
        append(label)
        pop()
        pop()
    }
}

/** The inline content of LinkText's placeholders: an emotion code drawn as its emoji. */
object InlineContentFactory {
    fun placeholderContent(): @Composable (String) -> Unit = { code ->
        Text(EmotionPanel.getEmotionCodes()[code] ?: code)
    }
}
