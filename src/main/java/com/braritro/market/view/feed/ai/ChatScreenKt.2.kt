package com.braritro.market.view.feed.ai

import android.util.Log
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.braritro.market.R
import com.braritro.market.view.goodsRanking.ThemePalette
import kotlinx.coroutines.u79e_2

@Composable
private fun ErrorRetryArea(
    theme: ThemePalette,
    errorText: State<String>,
    messages: State<List<ChatMessage>>,
    viewModel: ChatToAiViewModel,
    sessionId: String,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets long error text wrap within the row's width.
            Text(
                text = getText(errorText),
                modifier = Modifier.weight(1f),
                color = if (theme.isDarkTheme()) Color(0xFFFF8A8A) else Color(0xFFD32F2F),
                style = MaterialTheme.typography.body1
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            // Same red as the error text, lighter in dark theme.
            TextButton(
                onClick = {
                    retryLastMessage(viewModel, sessionId, messages)
                },
                colors = ButtonDefaults.textButtonColors(
                    contentColor = if (theme.isDarkTheme()) Color(0xFFFF8A8A) else Color(0xFFD32F2F)
                )
            ) {
                Text(text = "重试")
            }
        }
    }
}

// Resends the most recent user message.
private fun retryLastMessage(
    viewModel: ChatToAiViewModel,
    sessionId: String,
    messages: State<List<ChatMessage>>,
) {
    // If no user message exists yet, the retry does nothing.
    val lastUserMessage = getMessages(messages).lastOrNull { it.isUser() }
    if (lastUserMessage != null) {
        // An empty last message is resent with the module selector shown as well. Both branches
        // request thinking.
        if (lastUserMessage.content().isNotEmpty()) {
            viewModel.sendMessage(lastUserMessage.content(), sessionId, needThink = true)
        } else {
            viewModel.sendMessage(lastUserMessage.content(), sessionId, showModuleSelector = true, needThink = true)
        }
    }
}

@Composable
private fun ChatFab(
    theme: ThemePalette,
    scope: u79e_2,
    listState: LazyListState,
    inputText: MutableState<Boolean>,
    showFab: MutableState<Boolean>,
    isSending: MutableState<Boolean>,
    animatedVisibilityScope: AnimatedVisibilityScope
) {
    val containerColor = theme.fabContainerColor()
    val contentColor = theme.fabContentColor()
    val elevation = FloatingActionButtonDefaults.elevation(
        defaultElevation = 1.dp,
        pressedElevation = 2.dp
    )
    FloatingActionButton(
        onClick = {
            onFabClick(inputText, showFab, scope, listState, isSending)
        },
        modifier = Modifier.size(48.dp),
        backgroundColor = containerColor,
        contentColor = contentColor,
        elevation = elevation
    ) {
        // A null contentDescription gives the button no spoken label.
        Icon(
            imageVector = Icons.Filled.KeyboardArrowDown,
            contentDescription = null
        )
    }
}

private fun onFabClick(
    inputText: MutableState<Boolean>,
    showFab: MutableState<Boolean>,
    scope: u79e_2,
    listState: LazyListState,
    isSending: MutableState<Boolean>
) {
    // Both flags are set before the scroll starts, and the scroll also receives showFab.
    writeInputFlag(inputText, true)
    writeScrollFlag(showFab, true)
    smoothScrollToBottom(scope, listState, isSending, showFab)
}

private fun onInputChanged(state: MutableState<String>, it: String) {
    writeText(state, it)
}

@Composable
private fun InputDecorationBox(
    text: MutableState<String>,
    hint: MutableState<String>,
    innerTextField: @Composable () -> Unit,
) {
    Box(contentAlignment = Alignment.CenterStart) {
        // Show the hint only while the input is empty.
        if (readTextStateAlt(text).isEmpty()) {
            Text(
                text = readTextState(hint),
                color = FeedColorHelper.ThemeColors.placeholderColor(
                    colors = MaterialTheme.colors
                )
            )
        }
        // Drawn after the hint, so in the Box the text field sits on top of the hint at the start
        // alignment.
        innerTextField()
    }
}

private fun resetAfterSend(
    state: Boolean,
    context: ChatToAiViewModel,
    sessionId: String,
    shouldExpand: MutableState<String>,
    shouldCollapse: MutableState<String>,
    savedState: MutableState<Boolean>,
    viewModel: MutableState<Boolean>,
    scrollFlag: MutableState<Boolean>,
    isUserScrolling: MutableState<Boolean>,
    isProgrammaticScroll: MutableState<Boolean>,
    text: MutableState<String>,
) {
    // When state is false, nothing is reset or sent.
    if (state) {
        writeInputText(shouldExpand, "")
        writeInputTextAlt(shouldCollapse, "")
        writeExpandedFlag(savedState, false)
        writeSendingFlag(viewModel, false)
        writeExpandedFlagAlt(scrollFlag, false)
        writeSendingFlagSecond(isUserScrolling, false)
        // This is the only flag set to true here. All other flags and both input strings are
        // cleared first.
        writeFlagStateAlt(isProgrammaticScroll, true)
        // The text is read before the clear on the next line. Swapping the two lines would send an
        // empty message.
        context.sendMessage(readTextStateAlt(text), sessionId)
        writeText(text, "")
        // This logs the error value as it stands right after the call returns.
        Log.d("ChatScreen", "发送消息后，错误内容：" + context.errorMessageFlow.value)
    }
}

@Composable
private fun SendIcon(
    shows: Boolean,
    theme: ThemePalette,
) {
    // The active icon is an untinted Image with a drawable chosen per theme. The inactive one is
    // an Icon tinted from the theme.
    if (shows) {
        Image(
            painter = painterResource(if (theme.isDarkTheme()) R.drawable.ic_send_active_dark else R.drawable.ic_send_active_light),
            contentDescription = "send_icon",
            modifier = Modifier.size(18.dp)
        )
    } else {
        Icon(
            painter = painterResource(R.drawable.ic_send_inactive_light),
            contentDescription = "send_icon",
            modifier = Modifier.size(18.dp),
            tint = theme.iconTint()
        )
    }
}
