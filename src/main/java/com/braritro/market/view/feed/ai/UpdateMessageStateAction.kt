/*
 * Callback that gives the view model a transform producing a copy of this row's message, with
 * isStreaming set to the inverse of isFinished.
 */
package com.braritro.market.view.feed.ai

internal class UpdateMessageStateAction(
    private val model: ChatToAiViewModel,
    private val message: ChatMessage,
) : () -> Unit {
    override fun invoke() {
        model.updateMessage(Transform(message))
    }

    /**
     * Holds the message captured when the action was built; the remember keys in
     * MessageListItemContent rebuild it when the message changes.
     */
    private class Transform(
        private val message: ChatMessage,
    ) : () -> ChatMessage {
        override fun invoke(): ChatMessage {
            // A finished message yields isStreaming false; an unfinished one yields true.
            return message.copy(isStreaming = !message.isFinished)
        }
    }
}
