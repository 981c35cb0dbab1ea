/*
 * Drives a streamed chat with a repository for one feed item. It keeps the conversation as a list
 * in a StateFlow, plus flags for sending, completion, thinking and errors. loadHistory fills the
 * list from stored history, or starts a first request through sendMessage when the history is
 * empty. sendMessage cancels any running request and appends a prompt entry and a placeholder
 * reply with id "-1". It then collects repository chunks and rewrites the last entry whose isAi is
 * false as thinking text, answer text, completion or errors arrive. cancelCurrentRequest, also run
 * from onCleared, stops the job, resets the flags and drops an unfinished reply.
 */
package com.braritro.market.view.feed.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.ThemeManager
import com.braritro.market.util.AppLogger
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.AiRepository
import unnamed.ResponseType

class ChatToAiViewModel(
    private val repository: AiRepository,
) : ViewModel() {
    /**
     * Each helper below copies this list, edits the copy and assigns it back, so collectors
     * receive a new list instance on every change.
     */
    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messagesFlow: StateFlow<List<ChatMessage>> = _messages.asStateFlow()

    private val _uiState = MutableStateFlow(ChatUiState())
    private val uiStateFlow: StateFlow<ChatUiState> = _uiState
    /**
     * Holds the job of the request now streaming. It is replaced by each sendMessage and cleared
     * by cancelCurrentRequest or by the job's own finally block.
     */
    private var requestJob: Job? = null
    private fun addMessages(newMessages: List<ChatMessage>) {
        val current = _messages.value.toMutableList()
        current.addAll(newMessages)
        _messages.value = current
    }

    private fun removeLastUnfinishedAiMessage() {
        val ts = _messages.value.toMutableList()
        // Searches for entries with isAi false, which is how the placeholder reply is created in
        // sendMessage. Only the newest one is checked, and it is removed only while isDone is
        // false.
        val lastAiIndex = ts.indexOfLast { !it.isAi }
        if (lastAiIndex >= 0) {
            val lastAiMessage = ts[lastAiIndex]
            if (!lastAiMessage.isDone) {
                ts.removeAt(lastAiIndex)
                _messages.value = ts
                AppLogger.d("ChatToAiViewModel", "移除了未完成的最后一条AI消息")
            } else {
                AppLogger.d("ChatToAiViewModel", "最后一条AI消息已完成，未移除")
            }
        }
    }

    private fun removeLastAiMessage() {
        val ts = _messages.value.toMutableList()
        // Unlike removeLastUnfinishedAiMessage, this targets the newest entry with isAi true and
        // removes it whatever its isDone state.
        val lastAiIndex = ts.indexOfLast { it.isAi }
        if (lastAiIndex >= 0) {
            ts.removeAt(lastAiIndex)
            _messages.value = ts
        }
    }

    fun updateMessage(
        update: () -> ChatMessage,
    ) {
        val ts = _messages.value.toMutableList()
        // The update lambda is invoked twice: once here to get the id to search for, and again for
        // the value stored. If no entry has that id, the unchanged copy is still reassigned.
        val index = ts.indexOfLast { it.id == update().id }
        if (index >= 0) {
            ts[index] = update()
        }
        _messages.value = ts
    }

    private fun updateLastMessage(update: (ChatMessage) -> ChatMessage) {
        val ts = _messages.value.toMutableList()
        // Targets the newest entry with isAi false, which is the reply being streamed. When there
        // is none, nothing is reassigned.
        val lastIndex = ts.indexOfLast { !it.isAi }
        if (lastIndex < 0) return
        val updatedMessage = update(ts[lastIndex])
        // 只在 id 一致或仍是占位消息时替换
        if (ts[lastIndex].id == updatedMessage.id || ts[lastIndex].id == "-1") {
            ts[lastIndex] = updatedMessage
        }
        _messages.value = ts
    }

    private val _isSending = MutableStateFlow<Boolean>(false)
    private val isSendingFlow: StateFlow<Boolean> = _isSending.asStateFlow()
    private val _isHistoryLoading = MutableStateFlow(false)
    val isHistoryLoadingFlow = _isHistoryLoading.asStateFlow()
    private val _errorMessage = MutableStateFlow("")
    val errorMessageFlow = _errorMessage.asStateFlow()
    private val _thinkingText = MutableStateFlow("")
    private val thinkingTextFlow = _thinkingText.asStateFlow()
    private val _answerText = MutableStateFlow("")
    private val answerTextFlow = _answerText.asStateFlow()

    private val _isThinkingDone = MutableStateFlow(false)
    val isThinkingDoneFlow = _isThinkingDone.asStateFlow()
    private val _isComplete = MutableStateFlow(false)
    val isCompleteFlow = _isComplete.asStateFlow()
    override fun onCleared() {
        super.onCleared()
        AppLogger.d("onCleared")
        // Called after super.onCleared so the running stream and the repository request are
        // stopped once this model is discarded.
        cancelCurrentRequest()
    }

    /**
     * Set by cancelCurrentRequest and read in the ERROR branch and the catch block, so failures
     * that follow a deliberate cancel are not shown as errors.
     */
    private var isCancelled = false
    fun cancelCurrentRequest() {
        isCancelled = true
        AppLogger.d("取消当前AI请求")
        requestJob?.cancelChildren()
        requestJob?.cancel()
        requestJob = null
        // Runs in a separate scope rather than viewModelScope or requestJob, so the repository
        // cancel call is not tied to either of the jobs being cancelled here.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            repository.cancel()
        }
        // Marks everything finished, so listeners see a stopped state even though no DONE chunk
        // arrived.
        _isSending.value = false
        _isComplete.value = true
        _isThinkingDone.value = true
        _thinkingText.value = ""
        _answerText.value = ""
        _errorMessage.value = ""
        removeLastUnfinishedAiMessage()
    }

    companion object

    private var feedId: String = ""
    suspend fun loadHistory(
        feedId: String,
        aiAccessKey: String,
    ) {
        // Stores aiAccessKey in this field, which sendMessage uses as its default aiAccessKey.
        this.feedId = aiAccessKey
        repository.getHistory(feedId)
            .collect { responseList ->
                if (responseList.isEmpty()) {
                    AppLogger.d("历史记录为空，自动发送初始消息")
                    _errorMessage.value = ""
                    // An empty history triggers a first request with no prompt text and
                    // isFirstMessage set, so the prompt entry it adds is already marked done.
                    sendMessage(
                        feedId = feedId,
                        isFirstMessage = true,
                        aiAccessKey = aiAccessKey,
                    )
                    _isHistoryLoading.value = false
                } else {
                    // Stored entries are rebuilt as finished messages. isAi is true for role
                    // "user", and the order of the repository list is reversed through a view.
                    _messages.value = responseList.map {
                        ChatMessage(
                            id = it.id,
                            ctn = it.content,
                            isAi = it.role == "user",
                            isLoading = false,
                            thinkingText = it.thinkingText,
                            isThinkingDone = true,
                            answerCompleted = true,
                            isDone = true
                        )
                    }.asReversed()
                    // After history is shown this flag is true. The empty-history path and
                    // sendMessage set it to false.
                    _isHistoryLoading.value = true
                    _isThinkingDone.value = true
                    _isComplete.value = true
                    _errorMessage.value = ""
                }
            }
    }


    fun sendMessage(
        content: String = "",
        feedId: String = "",
        isFirstMessage: Boolean = false,
        isRetry: Boolean = false,
        aiAccessKey: String = this.feedId,
    ) {
        _errorMessage.value = ""
        // cancelCurrentRequest on the next line sets isCancelled back to true; the launched
        // coroutine resets it to false before streaming starts.
        isCancelled = false

        // 取消之前的请求
        cancelCurrentRequest()
        _isHistoryLoading.value = false

        // 如果是重试请求，移除最后的 AI 消息
        if (isRetry) {
            removeLastAiMessage()
            removeLastUnfinishedAiMessage()
        }

        // 创建新的协程作业

        requestJob = viewModelScope.launch {
            try {
                isCancelled = false

                // 添加用户消息
                val userMessage = ChatMessage(
                    id = "-2",
                    ctn = content,
                    isAi = true,
                    isDone = isFirstMessage,//首条消息直接完成
                    feedId = feedId
                )
                addMessages(listOf(userMessage))
                // Checked right after the prompt entry is added. It is true only when no
                // isAi-false reply exists yet, for example on the first request after an empty
                // history, and that case picks the summarising label.
                val allMessagesAi =
                    _messages.value.all { it.isAi }
                val loadingText = if (allMessagesAi) "AI小编总结中..." else "正在结合动态内容回答..."
                // 添加 AI 加载消息
                val aiMessage = ChatMessage(
                    id = "-1",
                    ctn = "",
                    isAi = false,
                    isLoading = true,
                    thinkingText = "",
                    isThinkingDone = false,
                    errorMessage = loadingText
                )
                addMessages(listOf(aiMessage))

                _thinkingText.value = ""
                _answerText.value = ""

                _isSending.value = true
                _isComplete.value = false
                _isThinkingDone.value = false
                // requestType is 1 for a retry and 0 otherwise. Chunks arrive in order and are
                // handled one by one.
                repository
                    .streamChat(
                        feedId = feedId,
                        content = content,
                        requestType = if (isRetry) 1 else 0,
                        aiAccessKey = aiAccessKey,
                    )
                    .collect { response ->
                        when (response.type) {
                            ResponseType.THINKING -> {
                                // Thinking chunks accumulate. For example, "A" then "B" leaves
                                // "AB", and the whole text so far is copied into the reply each
                                // time.
                                _thinkingText.value = _thinkingText.value + response.text
                                updateLastMessage { lastMessage ->
                                    lastMessage.copy(
                                        id = response.id,
                                        ctn = "",
                                        isAi = false,
                                        isLoading = false,
                                        thinkingText = _thinkingText.value
                                    )
                                }
                            }

                            ResponseType.THINKING_DONE -> {
                                _isThinkingDone.value = true
                                updateLastMessage { lastMessage ->
                                    lastMessage.copy(
                                        id = response.id,
                                        isAi = false,
                                        thinkingText = _thinkingText.value,
                                        isThinkingDone = true
                                    )
                                }
                            }

                            // Answer chunks accumulate the same way and clear any error label. The
                            // reply's ctn always holds the full answer so far, not only the latest
                            // piece.
                            ResponseType.ANSWER -> {
                                _errorMessage.value = ""
                                _answerText.value = _answerText.value + response.text
                                updateLastMessage { lastMessage ->
                                    lastMessage.copy(
                                        id = response.id,
                                        ctn = _answerText.value,
                                        isAi = false,
                                        isLoading = false,
                                        isThinkingDone = true
                                    )
                                }
                            }

                            ResponseType.LOADING -> {

                            }

                            // DONE fills in the final text, marks the reply done and takes
                            // suggestions from response.extra. A done reply is then kept by
                            // removeLastUnfinishedAiMessage.
                            ResponseType.DONE -> {
                                _errorMessage.value = ""
                                _isSending.value = false
                                _isComplete.value = true
                                updateLastMessage { lastMessage ->
                                    lastMessage.copy(
                                        id = response.id,
                                        ctn = _answerText.value,
                                        isLoading = false,
                                        thinkingText = _thinkingText.value,
                                        isThinkingDone = true,
                                        answerCompleted = true,
                                        isDone = true,
                                        suggestions = response.extra
                                    )
                                }
                            }

                            ResponseType.ERROR -> {
                                //出现错误移除最后的 AI 消息
                                _isSending.value = false
                                _isThinkingDone.value = true
                                _isComplete.value = true
                                AppLogger.d("收到错误响应aaa: ${response.text}--isCancelled:${isCancelled}")
                                // Any text containing the timeout marker or "524" is shown as one
                                // fixed timeout message. Other error text is shown unchanged.
                                val errorMsg = if (
                                    response.text.contains("超时") ||
                                    response.text.contains("524")

                                ) "服务器响应超时 (524)，请稍后重试"
                                else response.text
                                // After a deliberate cancel, the flags are still reset, but the
                                // reply is kept and no error is shown.
                                if (!isCancelled) {
                                    AppLogger.e(
                                        "ChatToAiViewModel",
                                        "收到错误响应: ${response.text}"
                                    )
                                    removeLastUnfinishedAiMessage()
                                    _errorMessage.value = errorMsg
                                    AppLogger.d(
                                        "ChatToAiViewModel",
                                        "错误内容已设置: ${_errorMessage.value}"
                                    )
                                }

                            }
                        }
                    }

            } catch (e: Exception) {
                // Exceptions thrown because of cancellation are skipped by this check. Only real
                // failures remove the unfinished reply, set the error text and show a toast.
                if (!isCancelled && isActive) {
                    _isSending.value = false
                    _isThinkingDone.value = true
                    _isComplete.value = true
                    AppLogger.e("ChatToAiViewModel", "请求过程中发生异常: ${e.message}", e)
                    removeLastUnfinishedAiMessage()
                    _errorMessage.value = e.message ?: "未知错误"
                    AppLogger.d("ChatToAiViewModel", "异常错误内容已设置: ${_errorMessage.value}")
                    ToastUtils2.showError(ThemeManager.getContext(), e)
                }
            } finally {
                // Clears requestJob only if it still points to this job, so a newer request
                // started meanwhile keeps its own reference.
                if (requestJob === coroutineContext[Job]) requestJob = null
            }

        }
    }
}
