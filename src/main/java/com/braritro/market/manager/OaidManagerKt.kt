/*
 * Shared logging helpers under the fixed tag "OaidManager", plus a launch wrapper that logs
 * failures from a coroutine block instead of letting them escape. Errors are logged in two
 * entries, the message first and then the throwable.
 */
package com.braritro.market.manager

import com.braritro.market.log.LogManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun logDebug(message: String) {
    LogManager.getInstance()
        .debugWithTag(/* tag = */ "OaidManager",
            /* msg = */ message,
        )
}

/**
 * Warnings are written at the info level.
 */
internal fun logWarn(message: String) {
    LogManager.getInstance().info(/* tag = */ "OaidManager", /* msg = */
        message)
}

/**
 * 输出错误信息，并且输出错误堆栈
 */
internal fun logError(message: String, throwable: Throwable) {
    LogManager.getInstance().error(/* tag = */ "OaidManager", /* msg = */
        message)
    LogManager.getInstance().error(/* tag = */ "OaidManager", throwable)
}

/**
 * 启动协程，捕获并记录 block 中抛出的异常
 */
internal fun CoroutineScope.tryLaunch(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    // Any throwable from block is caught and logged here, so it never reaches the scope's
    // exception handler or the parent job.
    return this@tryLaunch.launch(context) {
        try {
            block()
        } catch (throwable: Throwable) {
            logError("launch error", throwable)
        }
    }
}
