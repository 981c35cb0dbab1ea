package com.braritro.market.view.feed.ai

/**
 * One entry of the AI chat. The view model flags the asker's entries isAi (isUser reads it);
 * an answer streams into ctn (content) and thinkingText (reasoningContent).
 */
data class ChatMessage(
    val id: String = "",
    val ctn: String = "",
    val isAi: Boolean = false,
    val isLoading: Boolean = false,
    val thinkingText: String = "",
    val isThinkingDone: Boolean = false,
    val answerCompleted: Boolean = false,
    val isDone: Boolean = false,
    val feedId: String = "",
    val errorMessage: String = "",
    val suggestions: List<String> = emptyList(),
) {
    val isUser: Boolean get() = isAi
    val content: String get() = ctn
    val reasoningContent: String get() = thinkingText
}

/** The chat's screen state. */
data class ChatUiState(val isSending: Boolean = false)
