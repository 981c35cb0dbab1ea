/*
 * Sends a prompt to the view model for a fixed conversation, without the retry or regenerate
 * flags.
 */
package com.braritro.market.view.feed.ai

internal class SendPromptAction(
    private val model: ChatToAiViewModel,
    private val conversationId: String,
) : (String) -> Unit {
    override fun invoke(prompt: String) {
        model.sendMessage(prompt, conversationId)
    }
}
