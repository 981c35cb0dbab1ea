/*
 * Renders one chat row in a lazy list. It takes the message at the given index and decides whether
 * the row shows the summary UI and whether it is the newest AI answer. It also picks the error and
 * draft texts, then passes these to MessageItem with remembered callback objects. The callbacks
 * share the same view model and MutableStates that the row reads, so toggling the panel, resending
 * or updating a message changes what the next composition shows.
 */
package com.braritro.market.view.feed.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

class MessageListItemContent(
    private val items: List<Any?>,
    private val targetMessage: ChatMessage,
    private val model: ChatToAiViewModel,
    private val messagesState: State<List<ChatMessage>>,
    private val conversationId: String,
    private val streamingState: State<Boolean>,
    private val expandedState: MutableState<Boolean>,
    private val readyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val draftState: MutableState<String?>,
    private val panelState: MutableState<Boolean>,
) {
    @Composable
    fun itemContent(scope: LazyItemScope, i: Int) {
        // Throws ClassCastException if the element is not a ChatMessage.
        val message = items[i] as ChatMessage
        // Summary requires equality with targetMessage. For example, a resendable target that is
        // neither expanded nor ready is not a summary item.
        val isSummaryItem = message == targetMessage
            && (!message.isResendable || isExpanded(expandedState) || isReadyToSend(readyState))

        // Pending replies are not rendered until they contain content.
        if (message.isPending && !message.isUser) {
            return
        }

        // Compared by equality with the last non-user entry of the current message list; an empty
        // list gives null and so false.
        val isLastAnswer = if (!message.isUser && message.isResendable) {
            message == getMessageList(messagesState).lastOrNull { !it.isUser }
        } else {
            false
        }

        // Only the summary row receives error and draft text; every other row gets null for both.
        val errorMessage = if (isSummaryItem) getErrorText(errorState) else null
        val draftMessage = if (isSummaryItem) getDraftText(draftState) else null

        val panelOpen = isPanelOpen(panelState)
        // No keys, so the same toggle object survives recompositions of this row.
        val toggleState = remember { ToggleStateAction(panelState) }
        val updateState = remember(model, message) {
            UpdateMessageStateAction(model, message)
        }
        // Rebuilt whenever any key instance changes, so the resend action never holds an older
        // model, conversation or state.
        val resendLast = remember(messagesState, model, conversationId, streamingState) {
            ResendLastMessageAction(model, conversationId, panelState, messagesState, streamingState)
        }
        // Keyed on model and conversation, so suggestions always go to the current conversation.
        val sendPrompt = remember(model, conversationId) {
            SendPromptAction(model, conversationId)
        }

        MessageItem(
            message = message,
            draftMessage = errorMessage,
            summaryDraft = draftMessage,
            isPanelOpen = panelOpen,
            setPanelOpen = toggleState,
            updateMessage = updateState,
            sendMessage = resendLast,
            sendSuggestion = sendPrompt,
            isLastAiMessage = isLastAnswer,
            isStreaming = isStreaming(streamingState),
            showSummaryUI = isSummaryItem,
        )
    }
}
