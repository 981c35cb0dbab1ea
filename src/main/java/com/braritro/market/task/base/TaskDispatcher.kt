/*
 * Queues tasks in an unbounded channel and runs them one at a time on a single coroutine started
 * at construction, so they execute in the order they were submitted. The public submitTask hands
 * off asynchronously and reports through a callback. A task is refused only while another task
 * with the same key is executing. A failing task is logged and does not stop the loop.
 */
package com.braritro.market.task.base

import com.braritro.market.util.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.util.Collections

class TaskDispatcher(
    private val name: String,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
) {

    private val taskChannel = Channel<Task>(Channel.UNLIMITED)
    /**
     * Holds the keys of tasks that are executing, not of queued ones, and is synchronized because
     * submitters read it from other coroutines.
     */
    private val runningKeys = Collections.synchronizedSet<String>(hashSetOf())

    private val _isRunning = MutableStateFlow(false)
    private val isRunning = _isRunning.asStateFlow()

    init {
        startProcessing()
    }

    private suspend fun doTask(task: Task) {
        _isRunning.update { true }
        try {
            val key = task.key()
            AppLogger.info("[$name] 开始处理任务: $key")
            // add returns false when the key is already present, and that task is then skipped.
            if (!runningKeys.add(key)) {
                AppLogger.warn("[$name] 跳过重复任务: $key")
            } else {
                try {
                    task.execute()
                    AppLogger.info("[$name] 任务执行完成: $key")
                } catch (e: Exception) {
                    AppLogger.error(e, "[$name] 任务执行失败: $key")
                    // Rethrown so the outer catch logs it, which also keeps the error from ending
                    // the loop in startProcessing.
                    throw e
                } finally {
                    runningKeys.remove(key)
                }
            }
        } catch (e: Exception) {
            AppLogger.error(e, "[$name] 任务处理异常: ${e.message}")
        }
        _isRunning.update { false }
    }

    private fun startProcessing() {
        scope.launch {
            AppLogger.info("[$name] 任务管理器启动")
            try {
                // Suspends while the channel is empty and keeps taking tasks until scope is
                // cancelled.
                for (task in taskChannel) {
                    doTask(task)
                }
            } catch (e: Exception) {
                AppLogger.error(e, "[$name] 异常")
            }
        }
    }

    private suspend fun submitTask(task: Task): Boolean {
        val key = task.key()
        if (!runningKeys.contains(key)) {
            AppLogger.info("[$name] 提交任务: $key")
            taskChannel.send(task)
            return true
        } else {
            AppLogger.warn("[$name] 任务已在执行中: $key")
            return false
        }
    }

    /**
     * The callback receives true when the task is queued, false when its key is running, or a
     * failure if an exception is thrown, and it runs on scope's dispatcher.
     */
    fun submitTask(task: Task, callback: (Result<Boolean>) -> Unit = {}) {
        scope.launch {
            try {
                val isAdded = submitTask(task)
                callback(Result.success(isAdded))
            } catch (e: Exception) {
                AppLogger.error(e, "[$name] 提交任务失败: ${task.key()}")
                callback(Result.failure(e))
            }
        }
    }
}
