package com.braritro.market.view.feed.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.braritro.market.view.goodsRanking.ThemeLocals

@Composable
fun MessageItem(
    message: ChatMessage,
    headerOverride: String? = null,
    bodyOverride: String? = null,
    isExpanded: Boolean = false,
    onThinkingExpandToggleForActive: () -> Unit,
    onThinkingExpandToggleForInactive: () -> Unit,
    onRefresh: () -> Unit,
    onRecommendPromptClick: (String) -> Unit,
    isLastAiMessage: Boolean = false,
    isFromHistory: Boolean = false,
    useOverrides: Boolean = false
) {
    // Whether the finished-reply vibration has already fired for this item
    var hasVibrated by remember { mutableStateOf(false) }

    val colors = ThemeLocals.localThemeColors.current

    // Reruns whenever the reply finishes or becomes the last AI message. Only a finished, live
    // assistant reply vibrates, and hasVibrated stops a second rerun from vibrating again.
    LaunchedEffect(message.isFinished, isLastAiMessage) {
        if (message.isFinished && isLastAiMessage && !message.isUser && !isFromHistory && !hasVibrated) {
            vibrateOnFeedback()
            hasVibrated = true
        }
    }

    val shape = RoundedCornerShape(12.dp)
    val maxWidth = 280.dp
    val userBubbleColor = Color(0xFFE3F2FD)
    val assistantBubbleColor = colors.surfaceColor
    // A null override falls back to the message's value even when useOverrides is set.
    val displayTitle = if (useOverrides && headerOverride != null) headerOverride else message.title
    val displayContent = if (useOverrides && bodyOverride != null) bodyOverride else message.content
    // Unlike title and body, this ignores the message's state whenever overrides are on, even if
    // isExpanded was left at its false default.
    val displayIsThinkingExpanded = if (useOverrides) isExpanded else message.isThinkingExpanded
    // Override mode routes expansion taps to the active-message handler; the message's own state
    // uses the inactive one.
    val thinkingToggle = if (useOverrides) onThinkingExpandToggleForActive else onThinkingExpandToggleForInactive

    if (message.isUser) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            Surface(
                color = userBubbleColor,
                shape = shape,
                modifier = Modifier.widthIn(min = 40.dp, max = maxWidth)
            ) {
                // User bubbles always show the raw content; overrides apply only to assistant
                // messages.
                Text(
                    text = message.content,
                    modifier = Modifier.padding(16.dp),
                    color = Color(0xFF1A237E)
                )
            }
        }
    } else {
        // In light theme the border matches the surface, so only dark theme shows a visible edge.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            color = assistantBubbleColor,
            border = BorderStroke(1.dp, if (colors.isDark) Color.White.copy(alpha = 0.05f) else colors.surfaceColor)
        ) {
            AssistantMessageBody(
                message,
                displayTitle,
                displayContent,
                displayIsThinkingExpanded,
                useOverrides,
                colors,
                thinkingToggle,
                isLastAiMessage,
                onRefresh,
                onRecommendPromptClick
            )
        }
    }
}
