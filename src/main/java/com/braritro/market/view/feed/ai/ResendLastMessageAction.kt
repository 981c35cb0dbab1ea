/*
 * Callback that opens the panel and asks the view model to resend the newest user message as a
 * retry. If there is no user message, it regenerates only while streaming is on.
 */
package com.braritro.market.view.feed.ai

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class ResendLastMessageAction(
    private val model: ChatToAiViewModel,
    private val conversationId: String,
    private val panelOpen: MutableState<Boolean>,
    private val messages: State<List<ChatMessage>>,
    private val streaming: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Runs before any checks, so the panel opens even when nothing is sent.
        setPanelOpen(panelOpen, true)

        // Resend the most recent user message; an empty one is sent as a regeneration.
        val lastUserMessage: ChatMessage? = getMessageList(messages).lastOrNull { it.isUser }
        if (lastUserMessage != null) {
            if (lastUserMessage.text.length > 0) {
                model.sendMessage(lastUserMessage.text, conversationId, isRetry = true)
            } else {
                model.sendMessage(lastUserMessage.text, conversationId, isRegenerate = true, isRetry = true)
            }
            return
        }

        // Reached only when no user message exists; if streaming is off as well, the call just
        // opens the panel.
        if (isStreaming(streaming)) {
            model.sendMessage("", conversationId, isRegenerate = true, isRetry = true)
        }
    }
}
