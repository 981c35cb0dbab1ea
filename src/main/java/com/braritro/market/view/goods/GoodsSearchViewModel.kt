/*
 * Keeps the goods search history in a StateFlow backed by the goodsSearchHistory table. On
 * creation the view model reads every stored keyword into historyState, with the most recently
 * modified first, and callers observe it through getHistory. Clearing deletes the rows and then
 * empties the flow, while saveKeyword either refreshes an existing keyword's time or inserts a new
 * row. Each database step is wrapped in suspendCoroutine, which runs the block at once on the
 * calling thread and passes a thrown exception on to the caller.
 */
package com.braritro.market.view.goods

import android.content.ContentValues
import android.database.Cursor
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.manager.AccountManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class GoodsSearchViewModel : ViewModel() {

    /**
     * Only mutable holder of the list; init and doClearHistory each replace it whole.
     */
    private val historyState = MutableStateFlow<List<String>>(emptyList())

    private val history = historyState.asStateFlow()

    fun getHistory(): StateFlow<List<String>> {
        return history
    }

    /**
     * Rows are deleted before the flow is emptied, so if the delete throws, the coroutine fails
     * there and the visible list stays unchanged.
     */
    fun doClearHistory() {
        viewModelScope.launch {
            clearHistoryInDb()
            historyState.update {
                emptyList()
            }
        }
    }

    private suspend fun clearHistoryInDb() {
        suspendCoroutine<Unit> { continuation ->
            try {
                val db = AccountManager.getDatabaseHelper().writableDatabase
                db.delete("goodsSearchHistory", null)
                continuation.resume(Unit)
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        }
    }

    private suspend fun loadHistory(): List<String> = suspendCoroutine { continuation ->
        try {
            val db = AccountManager.getDatabaseHelper().writableDatabase
            val query =
                "SELECT * FROM goodsSearchHistory WHERE keyword LIKE ? ORDER BY modified DESC"
            // In SQL LIKE, %% matches any non-null keyword, so every such row comes back.
            val cursor = db.query(query, "%%")
            val size = cursor.count
            val history = ArrayList<String>(size)
            for (i in 0 until size) {
                cursor.moveToPosition(i)
                // Index 1 is read as the keyword, while saveKeyword treats index 0 as the _id, so
                // both depend on the table's column order.
                history.add(cursor.getString(1))
            }
            cursor.close()
            continuation.resume(history)
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }

    /**
     * Runs after historyState is set up, because Kotlin runs property initializers and init blocks
     * in textual order; the loaded list replaces whatever the flow held.
     */
    init {
        viewModelScope.launch {
            historyState.update {
                loadHistory()
            }
        }
    }

    /**
     * Upserts by exact keyword match: an existing row gets only keyword and modified rewritten,
     * while a new row also gets created set to the same timestamp; historyState is not touched
     * here.
     */
    suspend fun saveKeyword(keyword: String) {
        suspendCoroutine<Unit> { continuation ->
            try {
                val db = AccountManager.getDatabaseHelper().writableDatabase
                val cursor: Cursor? =
                    db.query("SELECT * FROM goodsSearchHistory WHERE keyword =?", keyword)
                val time = System.currentTimeMillis()
                val values = ContentValues()
                values.put("keyword", keyword)
                values.put("modified", time)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val rowID = cursor.getLong(0)
                        AccountManager.getDatabaseHelper().writableDatabase.update(
                            "goodsSearchHistory",
                            values,
                            "_id =?",
                            arrayOf(rowID.toString())
                        )
                    } else {
                        values.put("created", time)
                        AccountManager.getDatabaseHelper().writableDatabase.insert("goodsSearchHistory", values)
                    }
                    cursor.close()
                    continuation.resume(Unit)
                }
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        }
    }

}
