/*
 * Writes log records to per-id daily files under a "logs" directory, doing the work on one
 * dedicated background thread. Callers push records through enqueue into a bounded channel for
 * each id. startLogging prunes old files, opens the writer and launches a coroutine that drains
 * that channel. openWriter keeps one appending writer per id and reopens it when the date changes.
 * writeEmergency writes directly on the caller's thread and shares the drain loop's object lock.
 */
package com.braritro.market.log

import android.app.Application
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class LoggerWriter(context: Application) {
    private val channels: MutableMap<String, Channel<LogRecord>> = mutableMapOf()
    private val writers: MutableMap<String, BufferedWriter?> = mutableMapOf()
    /**
     * Holds the date string of each id's current file. buildFileName sets it on first use, and
     * openWriter replaces it when the day changes.
     */
    private val fileDates: MutableMap<String, String> = mutableMapOf()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val logDir: File
    private val scope: CoroutineScope
    private val dispatcher: CoroutineDispatcher
    /**
     * Holds the header from the most recent startLogging call. It stays null until then, so
     * writeEmergency writes no header before any startLogging call.
     */
    private var headerInfo: String? = null

    init {
        // A single thread runs the drain loops for every file id, so file writes from those loops
        // never run in parallel.
        val executor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "LoggerWriter")
        }
        dispatcher = executor.asCoroutineDispatcher()
        scope = CoroutineScope(dispatcher + Job())

        // getExternalFilesDir can return null, for example when shared storage is unavailable, so
        // the code falls back to internal storage.
        val baseDir = context.getExternalFilesDir(null) ?: context.filesDir
        logDir = File(baseDir, "logs")
        
        // 确保日志目录存在
        try {
            // A plain file named "logs" would make mkdirs fail, so it is removed first.
            if (logDir.exists() && !logDir.isDirectory) {
                logDir.delete()
            }
            if (!logDir.exists()) {
                val created = logDir.mkdirs()
                if (!created) {
                    android.util.Log.e("LoggerWriter", "Failed to create log directory: ${logDir.absolutePath}")
                }
            }
            // 验证目录是否真的可写
            if (!logDir.canWrite()) {
                android.util.Log.e("LoggerWriter", "Log directory is not writable: ${logDir.absolutePath}")
            }
        } catch (e: Exception) {
            android.util.Log.e("LoggerWriter", "Error initializing log directory", e)
        }
    }

    private fun getChannel(fileId: String): Channel<LogRecord> {
        return channels.getOrPut(fileId) {
            // With DROP_OLDEST, trySend in enqueue never fails because the channel is full. Once
            // 512 records are waiting, the oldest one is discarded. Records enqueued before
            // startLogging wait here.
            Channel(512, BufferOverflow.DROP_OLDEST)
        }
    }

    private fun buildFileName(fileId: String): String {
        // The date is fixed at the first call. For id "app" the name has the form
        // "app-yyyy-MM-dd.log".
        val dateStr = fileDates.getOrPut(fileId) { dateFormat.format(Date()) }
        return "$fileId-$dateStr.log"
    }

    @Synchronized
    private fun openWriter(fileId: String): BufferedWriter? {
        val currentDateStr = dateFormat.format(Date())
        val recordedDateStr = fileDates[fileId]

        // 如果日期发生变化，关闭旧 writer 并重新创建
        if (recordedDateStr != null && currentDateStr != recordedDateStr) {
            writers[fileId]?.close()
            writers.remove(fileId)
            fileDates[fileId] = currentDateStr
        }

        // 如果 writer 为空，重新打开
        if (writers[fileId] == null) {
            try {
                val fileName = buildFileName(fileId)
                val file = File(logDir, fileName)
                
                // 确保文件的父目录存在
                file.parentFile?.mkdirs()
                
                // 文件不存在时先创建
                if (file.exists() || file.createNewFile()) {
                    // Append mode keeps the existing lines when the app restarts on the same day.
                    writers[fileId] = BufferedWriter(FileWriter(file, true))
                } else {
                    android.util.Log.e("LoggerWriter", "Failed to create log file: ${file.absolutePath}")
                }
            } catch (e: Exception) {
                android.util.Log.e("LoggerWriter", "Error creating log file", e)
            }
        }
        // Returns null if the file could not be opened, and callers then skip the write.
        return writers[fileId]
    }

    private fun writeHeaderIfEmpty(writer: Writer, fileId: String, headerInfo: String) {
        try {
            val file = File(logDir, buildFileName(fileId))
            // The header is written only into an existing, empty file, so it appears once per
            // daily file. Callers flush after every write, so the file length reflects data
            // already written.
            if (file.exists() && file.length() == 0L) {
                writer.write(headerInfo)
                writer.flush()
            }
        } catch (e: Exception) {
            android.util.Log.e("LoggerWriter", "Failed to write header info", e)
        }
    }

    fun enqueue(fileId: String, entry: LogRecord) {
        getChannel(fileId).trySend(entry)
    }

    fun startLogging(fileId: String, maxFiles: Int, headerInfo: String) {
        this.headerInfo = headerInfo
        val channel = getChannel(fileId)
        cleanOldFiles(fileId, maxFiles)
        openWriter(fileId)?.let { writeHeaderIfEmpty(it, fileId, headerInfo) }

        scope.launch {
            // This locks the same monitor that @Synchronized uses, so drain writes and
            // writeEmergency never interleave.
            for (entry in channel) synchronized(this@LoggerWriter) {
                try {
                    val writer = openWriter(fileId)
                    if (writer != null) {
                        writeHeaderIfEmpty(writer, fileId, headerInfo)
                        writer.write(entry.format())
                        writer.flush()
                    } else {
                        android.util.Log.e("LoggerWriter", "Failed to get writer for file: $fileId")
                    }
                } catch (e: Exception) {
                    android.util.Log.e("LoggerWriter", "Failed to write log", e)
                }
            }
        }
    }

    @Synchronized
    fun writeEmergency(fileId: String, entry: LogRecord) {
        try {
            val writer = openWriter(fileId)
            if (writer != null) {
                headerInfo?.let { writeHeaderIfEmpty(writer, fileId, it) }
                writer.write(entry.format())
                writer.flush()
            }
        } catch (e: Exception) {
            android.util.Log.e("LoggerWriter", "Failed to write emergency log", e)
        }
    }

    private fun cleanOldFiles(fileId: String, maxFiles: Int) {
        // If listFiles returns null, for example when the directory is unreadable, nothing is
        // deleted.
        logDir.listFiles()?.filter { file ->
            file.name.matches(Regex("$fileId-\\d{4}-\\d{2}-\\d{2}\\.log$"))
        }?.mapNotNull { file ->
            try {
                val datePart = file.name.removePrefix("$fileId-").removeSuffix(".log")
                // Parsing the date lets files be sorted by day rather than by name or modification
                // time.
                val timestamp = dateFormat.parse(datePart)?.time
                if (timestamp != null) file to timestamp else null
            } catch (e: Exception) {
                android.util.Log.e("LoggerWriter", "Failed to parse log file date: ${file.name}", e)
                null
            }
        }?.sortedByDescending { it.second }
            ?.drop(maxFiles)
            ?.forEach { (file, _) ->
                try {
                    file.delete()
                } catch (e: Exception) {
                    android.util.Log.e("LoggerWriter", "Failed to delete old log file: ${file.name}", e)
                }
            }
    }
}
