/*
 * Searches questions for the query text and exposes the results, the query and an anchor rectangle
 * as state flows. Each new query cancels the running search before starting another, and a blank
 * query clears the results instead. Only the latest query's answers reach questionsState.
 */
package com.braritro.market.view.feedv8.multiSubmit

import android.graphics.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.FeedQuestion
import com.braritro.market.util.RxSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import java.util.concurrent.CancellationException

class QuestionRelationViewModel : ViewModel() {
    private val queryState = MutableStateFlow("")

    fun clearQuestions() {
        // Cancelling first keeps a pending search from writing results after they have been
        // cleared.
        loadJob?.cancel()
        questionsState.value = emptyList()
    }

    private val questionsState = MutableStateFlow(emptyList<FeedQuestion>())

    private val anchorRectState = MutableStateFlow<Rect?>(null)

    private var loadJob: Job? = null

    init {
        queryState.mapLatest { question ->
            if (question.isBlank()) {
                clearQuestions()
            } else {
                loadJob?.cancel()
                loadJob = viewModelScope.launch {
                    loadQuestion(question)
                }
            }
        }.launchIn(viewModelScope)
    }

    fun getAnchorRectState() = anchorRectState

    fun getQueryState() = queryState

    fun getQuestionsState() = questionsState

    private suspend fun loadQuestion(question: String) {
        try {
            // The search call and its await run on the IO dispatcher, and the result is assigned
            // back on the caller's context.
            questionsState.value = withContext(Dispatchers.IO) {
                val questions = ApiManager.getInstance().searchQuestions(question)
                    .map(RxSchedulers.responseMapper())
                    .await()
                questions
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure is printed and leaves an empty list.
            e.printStackTrace()
            questionsState.value = emptyList()
        }
    }
}
