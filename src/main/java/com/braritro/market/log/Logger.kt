package com.braritro.market.log

import android.os.Build
import android.util.Log

/**
 * 日志管理器门面类，集成控制台日志输出与文件持久化功能
 */
class Logger(
    val writer: LoggerWriter,
    val config: LoggerConfig,
) {
    /**
     * Access-ordered (the true flag), so the eldest entry is the least recently fetched; once a
     * put makes the size 101, that entry is dropped, keeping at most 100 trace loggers.
     */
    private val traceCache = object : LinkedHashMap<String, TraceLogger>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, TraceLogger>): Boolean {
            return size > MAX_TRACE_CACHE_SIZE
        }
    }

    companion object {
        private const val MAX_TRACE_CACHE_SIZE = 100

        private const val LEVEL_DEBUG = "D"
        private const val LEVEL_ERROR = "E"
        private const val LEVEL_INFO = "I"
        private const val LEVEL_VERBOSE = "V"
        private const val LEVEL_WARNING = "W"
    }

    init {
        // One file a day, so keeping retentionDays files keeps that many days.
        writer.startLogging(
            fileId = fileIdOf(config),
            maxFiles = config.retentionDays,
            headerInfo = buildInfoHeader()
        )
    }

    private fun buildInfoHeader(): String = buildString {
        appendLine("-------- Logger Information --------")
        val infos = buildList {
            add("Device" to "${Build.MANUFACTURER} ${Build.MODEL}")
            add("Android" to "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            add("System" to Build.DISPLAY)
            add("App Version" to "16.0.3 (2602111)")
            config.extraInfoProvider?.invoke()?.let { addAll(it.toList()) }
        }
        // The list always holds the four fixed entries, so maxOf never sees it empty. "App
        // Version" is 11 characters, so "Device" is padded to 11.
        val maxKeyLength = infos.maxOf { it.first.length }
        infos.forEach { (key, value) ->
            appendLine("${key.padEnd(maxKeyLength)}: $value")
        }
        appendLine("------------------------------------")
        appendLine()
    }

    private fun fileIdOf(config: LoggerConfig) = config.fileId

    private fun currentTimeHex(): String = System.currentTimeMillis().toString(16)

    /**
     * TraceLogger 允许将多个日志调用关联到一个有效的追踪上下文，用于结构化日志记录
     */
    inner class TraceLogger(val traceId: String) {

        /**
         * 记录调试级别日志信息
         *
         * @param message 日志内容
         */
        fun debug(message: String) = logInternal(LEVEL_DEBUG, message, traceId = traceId, stackTraceOffset = 1)

        /**
         * 记录错误级别日志信息
         *
         * @param message 日志信息
         */
        fun error(message: String) = logInternal(LEVEL_ERROR, message, traceId = traceId, stackTraceOffset = 1)

        /**
         * 记录包含异常信息的错误日志
         *
         * @param throwable 异常对象
         * @param message   日志信息，默认为异常的`message`属性
         */
        fun error(throwable: Throwable, message: String = throwable.message ?: "Unknown error") {
            // Offset 1 skips this TraceLogger frame so the location points at its caller.
            logInternal(LEVEL_ERROR, message, throwable, traceId, stackTraceOffset = 1)
        }

        /**
         * 记录信息级别日志信息
         *
         * @param message 日志内容
         */
        fun info(message: String) = logInternal(LEVEL_INFO, message, traceId = traceId, stackTraceOffset = 1)

        /**
         * 关闭追踪上下文
         *
         * 移除与当前 TraceLogger 关联的 trace Id
         */
        fun close() = removeTrace(traceId)
    }

    private fun callerLocation(stackTraceOffset: Int): String? {
        // Drops frames up to the first Logger frame, then every Logger frame. TraceLogger frames
        // have their own class name, so they survive and are skipped by the offset. Returns null
        // when the offset runs past the stack.
        return Thread.currentThread().stackTrace
            .dropWhile { it.className != Logger::class.java.name }
            .dropWhile { it.className == Logger::class.java.name }
            .drop(stackTraceOffset)
            .firstOrNull()?.run {
                "${className.substringAfterLast('.')}.$methodName($fileName:$lineNumber)"
            }
    }

    /**
     * 记录日志到控制台与持久化存储
     *
     * @param level            日志等级
     * @param message          日志信息
     * @param throwable        异常对象
     * @param traceId          追踪 ID
     * @param tag              日志标签
     * @param stackTraceOffset 堆栈偏移量
     */
    private fun logInternal(
        level: String,
        message: String,
        throwable: Throwable? = null,
        traceId: String? = null,
        tag: String? = null,
        stackTraceOffset: Int = 0
    ) {
        if (config.isEnabled.not()) return

        val actualTag = tag ?: config.defaultTag
        // The configured stackOffset is added to every call's own offset.
        val final = callerLocation(config.stackOffset + stackTraceOffset)
        val newRecord = LogRecord(
            level = level,
            message = message,
            throwable = throwable,
            final = final,
            traceId = traceId,
            tag = actualTag
        )
        // A level outside these five writes nothing to the console but is still queued below.
        when (level) {
            LEVEL_DEBUG -> Log.d(actualTag, newRecord.toLogString())
            LEVEL_INFO -> Log.i(actualTag, newRecord.toLogString())
            LEVEL_WARNING -> Log.w(actualTag, newRecord.toLogString())
            // Only the error level hands the throwable to Log; at other levels it stays only in
            // the record.
            LEVEL_ERROR -> Log.e(actualTag, newRecord.toLogString(), throwable)
            LEVEL_VERBOSE -> Log.v(actualTag, newRecord.toLogString())
        }
        writer.enqueue(fileIdOf(config), newRecord)
    }

    /**
     * 记录调试级别的日志消息
     *
     * @param message 调试消息内容
     */
    fun debug(message: String) = logInternal(LEVEL_DEBUG, message)

    /**
     * 记录调试级别的日志消息
     *
     * @param tag     日志标签
     * @param message 调试消息内容
     */
    fun debugWithTag(tag: String, message: String) = logInternal(LEVEL_DEBUG, message, tag = tag)

    fun error(message: String) = logInternal(LEVEL_ERROR, message)

    /**
     * 记录错误级别的日志消息
     *
     * @param tag     日志标签
     * @param message 错误消息内容
     */
    fun error(tag: String, message: String) = logInternal(LEVEL_ERROR, message, tag = tag)

    /**
     * 记录错误级别日志，并包含异常信息
     *
     * @param tag     日志标签
     * @param throwable 异常对象
     * @param message   日志信息，默认为异常的`message`属性
     */
    fun error(tag: String, throwable: Throwable, message: String = throwable.message ?: "Unknown error") {
        logInternal(LEVEL_ERROR, message, throwable, tag = tag)
    }

    /**
     * 记录错误级别日志，并包含异常信息
     *
     * @param throwable 异常对象
     * @param message   日志信息，默认为异常的`message`属性
     */
    fun error(throwable: Throwable, message: String = throwable.message ?: "Unknown error") {
        logInternal(LEVEL_ERROR, message, throwable)
    }

    /**
     * 记录包含异常信息的错误日志（不输出到控制台，直接通过writeEmergency交给writer）
     *
     * @param tag       日志标签，用于标识日志来源
     * @param throwable 发生的异常对象
     * @param message   日志描述信息
     */
    fun logThrowable(tag: String, throwable: Throwable, message: String) {
        if (config.isEnabled.not()) return

        val newRecord =
            LogRecord(LEVEL_ERROR, message, throwable, callerLocation(config.stackOffset), tag = tag)
        // Skips the console and uses writeEmergency, unlike logInternal's enqueue. The offset is only
        // stackOffset because the caller's frame directly follows this Logger frame.
        writer.writeEmergency(fileIdOf(config), newRecord)
    }

    /**
     * 记录信息级别日志信息
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    fun info(tag: String, message: String) = logInternal(LEVEL_INFO, message, tag = tag)

    /**
     * 从缓存中获取已存在的TraceLogger或创建新实例
     * 
     * 当未提供traceId时，使用traceIdProvider生成的ID；
     * 若无提供者或其返回null，则使用当前时间戳的十六进制字符串作为默认ID
     * 
     * @param traceId 可选的追踪ID，用于关联相关日志
     * @return 与traceId关联的TraceLogger实例
     */
    @Synchronized
    fun getTraceLogger(traceId: String? = null): TraceLogger {
        // Fallback order is the given id, then the provider, then the clock in hex (255 ms gives
        // "ff"). Two calls in the same millisecond with no id share one TraceLogger.
        val actualTraceId = traceId ?: config.traceIdProvider?.invoke() ?: currentTimeHex()
        // getOrPut counts as an access, which keeps reused traces from eviction. @Synchronized
        // guards the map, which has no locking of its own.
        return traceCache.getOrPut(actualTraceId) { TraceLogger(actualTraceId) }
    }

    /**
     * 移除指定追踪ID的关联数据
     *
     * @param traceId 要移除的追踪ID
     */
    @Synchronized
    private fun removeTrace(traceId: String) {
        // The removed TraceLogger still logs; a later request for the same id builds a new
        // instance.
        traceCache.remove(traceId)
    }
}
