/*
 * Stores FeedProgress records one per line in a file under the app's files directory, with file
 * access on the IO dispatcher; readAll parses back what writeAll serializes.
 */
package com.braritro.market.view.feedv8.statis

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import java.io.File
import java.io.FileReader
import java.io.RandomAccessFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class FeedReadingStorage(
    context: Context
) {

    val file = File(context.filesDir, "feed_reading")

    suspend fun readAll(): List<FeedProgress> {
        if (!file.exists()) {
            return emptyList()
        }

        return try {
            withContext(Dispatchers.IO) {
                FileReader(file).use {
                    // Blank lines come from the extra newlines writeAll adds; lines that fail to
                    // parse are skipped.
                    it.readLines().filter(String::isNotEmpty).mapNotNull { line ->
                        runCatching { FeedProgress.parse(line) }.getOrNull()
                    }
                }
            }
        } catch (e: Throwable) {
            emptyList()
        }
    }

    suspend fun writeAll(list: List<FeedProgress>, cleanBefore: Boolean) {
        withContext(Dispatchers.IO) {
            // Mode "rwd" syncs content writes to storage.
            RandomAccessFile(file, "rwd").use {
                if (cleanBefore) {
                    it.setLength(0)
                }
                // For records a and b this writes "\na\nb\n".
                it.write(list.joinToString("\n", "\n", "\n") { data -> data.serialize().toString() }.toByteArray())
            }
        }
    }

}
