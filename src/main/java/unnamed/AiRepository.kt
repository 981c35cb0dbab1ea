package unnamed

import com.braritro.market.manager.ApiManager
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** The AI chat about a feed, over the API's v6/feed/aiChatHistory and v6/feed/aiChat. */
class AiRepository {

    /** One turn of a chat's history: role "user" for the asker, else the AI. */
    class HistoryItem(val id: String, val content: String, val role: String, val thinkingText: String)

    /** One chunk of an answer; DONE carries the suggested follow-up questions in extra. */
    class Response(val type: ResponseType, val text: String = "", val id: String = "-1", val extra: List<String> = emptyList())

    fun getHistory(feedId: String): Flow<List<HistoryItem>> = flow {
        val result = ApiManager.getInstance().service.getAiChatHistory(feedId).toBlocking().single()
        emit(result.data.orEmpty().map {
            HistoryItem(it.str("id"), it.str("content"), it.str("role"), it.str("thinkingText"))
        })
    }.flowOn(Dispatchers.IO)

    /** The answer comes whole from the API and is handed on as thinking, answer and done chunks. */
    fun streamChat(feedId: String, content: String, requestType: Int, aiAccessKey: String): Flow<Response> = flow {
        val result = try {
            ApiManager.getInstance().service.aiChat(feedId, content, requestType, aiAccessKey).toBlocking().single()
        } catch (e: Exception) {
            emit(Response(ResponseType.ERROR, e.message ?: "网络错误"))
            return@flow
        }
        val turn = result.data
        if (!result.isSuccess || turn == null) {
            emit(Response(ResponseType.ERROR, result.message ?: "请求失败"))
            return@flow
        }
        val id = turn.str("id")
        val thinking = turn.str("thinkingText")
        if (thinking.isNotEmpty()) emit(Response(ResponseType.THINKING, thinking, id))
        emit(Response(ResponseType.THINKING_DONE, id = id))
        emit(Response(ResponseType.ANSWER, turn.str("content"), id))
        emit(Response(ResponseType.DONE, id = id))
    }.flowOn(Dispatchers.IO)

    /** Nothing stays open between chunks, so there is nothing to close. */
    suspend fun cancel() = Unit

    private fun JsonObject.str(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
}
