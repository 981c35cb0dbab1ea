/*
 * Queues feed reading progress, persists it through FeedReadingStorage and serialises it as a JSON
 * array for upload. init loads the stored queue; addProgress appends to it; buildUploadData
 * returns the JSON with a callback that, run after a successful upload, drops the sent entries.
 * Queue changes and storage writes run on the app scope under one mutex.
 */
package com.braritro.market.view.feedv8.statis

import com.braritro.market.ThemeManager
import com.braritro.market.manager.AppSettings
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

object FeedReadingManager {

    private val storage = FeedReadingStorage(ThemeManager.getApplication())
    private val mutex = Mutex()
    /**
     * Buffers items added synchronously until a coroutine moves them into pendingUploads.
     */
    private val storedProgress = mutableListOf<FeedProgress>()
    private val pendingUploads = mutableListOf<FeedProgress>()

    /**
     * Returns the pending progress as a JSON array string, together with an action that
     * removes the uploaded entries once the upload succeeded.
     */
    fun buildUploadData(): Pair<String?, (() -> Unit)?> {
        if (!AppSettings.instance.isFeedReadingEnabled) return null to null
        if (pendingUploads.isEmpty()) return null to null
        val snapshot = pendingUploads.toList()
        val array = JSONArray().apply { snapshot.forEach { put(it.toJson()) } }
        return array.toString() to { launchUpload(snapshot) }
    }

    private fun launchUpload(snapshot: List<FeedProgress>) {
        ThemeManager.getAppScope().launch {
            mutex.withLock {
                // Matches by equality, so with snapshot [a, b] and queue [a, b, c], only c stays
                // queued.
                val remaining = pendingUploads.filter { item -> item !in snapshot }
                pendingUploads.clear()
                pendingUploads.addAll(remaining)
                storage.writeAll(pendingUploads, true)
            }
        }
    }

    fun addProgress(progress: FeedProgress) {
        // A null from getNext records nothing.
        val item = progress.getNext() ?: return
        storedProgress += item
        ThemeManager.getAppScope().launch {
            mutex.withLock {
                runCatching {
                    // Copying then clearing lets later launches move only items not yet moved.
                    val toStore = ArrayList(storedProgress)
                    storedProgress.clear()
                    pendingUploads.addAll(toStore)
                    storage.writeAll(pendingUploads, true)
                }
            }
        }
    }

    fun init() {
        ThemeManager.getAppScope().launch {
            mutex.withLock {
                pendingUploads.clear()
                pendingUploads.addAll(storage.readAll())
            }
        }
    }

}
