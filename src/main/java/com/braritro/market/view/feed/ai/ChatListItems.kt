/*
 * Compose rows and helpers for the AI chat screen. populateChatList adds one row per message to a
 * lazy list, plus an error row with a retry action. For the last AI message of a live chat, the
 * text shown is the typed-out part (displayedThinking, displayedAnswer) rather than the stored
 * content. Tapping a suggestion or retry calls back into ChatToAiViewModel.sendMessage.
 * ChatBackground draws a vertical gradient, and SettingsDialogManager shows an alert whose every
 * exit reports false.
 */
package com.braritro.market.view.feed.ai

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.view.goodsRanking.ThemeColors

/**
 * The chat's rows: the asker's questions on the right, the answers on the left (the last one as
 * far as it is typed out, its thinking while expanded), an answer's suggested questions, and the
 * error with a retry.
 */
fun LazyListScope.populateChatList(
    messages: List<ChatMessage>,
    lastAiMessage: ChatMessage?,
    viewModel: ChatToAiViewModel,
    id: String,
    isFromHistory: Boolean,
    isTyping: Boolean,
    isThinkingTyping: Boolean,
    displayedThinking: String,
    displayedAnswer: String,
    isThinkingExpanded: Boolean,
    onThinkingExpandedChange: (Boolean) -> Unit,
    errorContent: String,
    themeColors: ThemeColors,
    onContentChanged: () -> Unit,
) {
    // A message counts as live only when it is the very same object as lastAiMessage (reference
    // equality), and never when the chat is replayed from history.
    itemsIndexed(messages) { _, message ->
        val live = message === lastAiMessage && !isFromHistory
        if (message.isUser) {
            // User messages with empty content get no bubble, but they still occupy a list item.
            if (message.content.isNotEmpty()) Bubble(message.content, themeColors, true)
        } else {
            Column(Modifier.fillMaxWidth()) {
                // A live answer shows only the thinking typed out so far; any other message shows
                // its stored reasoning in full.
                val thinking = if (live) displayedThinking else message.reasoningContent
                if (thinking.isNotEmpty()) {
                    // Collapsed, the row shows a status label: one text while thinking is still
                    // being typed, another once it is done. Tapping toggles between that label and
                    // the full text.
                    Text(
                        text = if (isThinkingExpanded) thinking else if (isThinkingTyping) "思考中..." else "已深度思考",
                        color = themeColors.textSecondary,
                        fontSize = 13.sp,
                        modifier = Modifier.clickable { onThinkingExpandedChange(!isThinkingExpanded) }.padding(vertical = 4.dp)
                    )
                }
                // The typed text is used while typing, or once some of it exists. Otherwise it
                // falls back to the stored content. For example, a live message with isTyping
                // false and displayedAnswer "" shows message.content.
                val answer = if (live && (isTyping || displayedAnswer.isNotEmpty())) displayedAnswer else message.content
                when {
                    answer.isNotEmpty() -> Bubble(answer, themeColors, false)
                    // A message with no answer text that is still loading shows its errorMessage
                    // field as a grey line instead of a bubble.
                    message.isLoading -> Text(message.errorMessage, color = themeColors.textSecondary, fontSize = 14.sp)
                }
                // Suggestions appear only once the answer is marked complete, so they are not
                // offered mid-stream.
                if (message.answerCompleted) {
                    message.suggestions.forEach { suggestion ->
                        Text(
                            text = suggestion,
                            color = themeColors.accentColor,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(top = 6.dp).clickable { viewModel.sendMessage(suggestion, id) }
                        )
                    }
                }
            }
            // The effect restarts whenever the shown answer changes, so onContentChanged runs once
            // per typed-out chunk. Unlike the bubble, this key takes the typed text of a live
            // message even when it is empty.
            LaunchedEffect(answer(message, live, displayedAnswer)) { onContentChanged() }
        }
    }
    // The error row is a separate item placed after all messages, so it always sits at the bottom
    // of the list.
    if (errorContent.isNotEmpty()) {
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(errorContent, color = Color(0xFFE53935), fontSize = 14.sp, modifier = Modifier.weight(1f))
                Text(
                    text = "重试",
                    color = themeColors.accentColor,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(start = 8.dp).clickable {
                        // Retry resends the latest user question. With none, it sends an empty
                        // string flagged as the first message.
                        val last = messages.lastOrNull { it.isUser }
                        viewModel.sendMessage(last?.content.orEmpty(), id, isFirstMessage = last == null, isRetry = true)
                    }
                )
            }
        }
    }
}

private fun answer(message: ChatMessage, live: Boolean, displayed: String) = if (live) displayed else message.content

@Composable
private fun Bubble(text: String, colors: ThemeColors, mine: Boolean) {
    // The user's own bubbles are pushed to the end of the row and answers to the start; widthIn
    // caps a bubble at 300dp whatever the text length.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
        Text(
            text = text,
            color = colors.textPrimary,
            fontSize = 15.sp,
            modifier = Modifier
                .widthIn(max = 300.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (mine) Color(0xFFE3F2FD) else colors.surface)
                .padding(12.dp)
        )
    }
}

/** The chat's backdrop: a soft wash from the top. */
@Composable
fun ChatBackground(modifier: Modifier, isDark: Boolean) {
    // Both themes fade from a tinted top colour to a near-neutral bottom colour.
    val top = if (isDark) Color(0xFF1E1E2A) else Color(0xFFEFF1FF)
    val bottom = if (isDark) Color(0xFF121212) else Color(0xFFF7F7F7)
    Box(modifier.background(Brush.verticalGradient(listOf(top, bottom))))
}

/** The AI chat's settings; with no AI service behind the chat there is nothing to change. */
object SettingsDialogManager {
    /**
     * Dismissing with OK and cancelling both report false, so the caller is never told that a
     * setting changed.
     */
    fun show(activity: Activity, rootView: ViewGroup, onDismiss: (Boolean) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("AI 设置")
            .setMessage("AI 服务不可用，暂无可调整的设置。")
            .setPositiveButton(android.R.string.ok) { _, _ -> onDismiss(false) }
            .setOnCancelListener { onDismiss(false) }
            .show()
    }
}
