package com.braritro.market.view.ad

import android.content.Context
import com.braritro.market.log.LogManager
import com.braritro.market.util.AppLogger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * @Package:        com.braritro.market.view.ad
 * @ClassName:      DelayInitSDK
 * @Description:
 *      第三方SDK延迟初始化辅助类
 *
 */
abstract class DelayInitSDK {

    private val stateRef = AtomicReference(InitState(null))
    private val mutex = Mutex()
    @Volatile
    private var sdkEnabled = true

    abstract suspend fun onRealInit(context: Context): Boolean

    open suspend fun init(context: Context): Boolean {
        // Only a true result skips the lock; a stored false is returned under the lock without
        // retrying.
        val current = stateRef.get()

        // 已经初始化
        if (current.value == true) return true
        if (!sdkEnabled) return false

        // Concurrent callers wait here, and only the first one runs onRealInit.
        val result = mutex.withLock {
            val again = stateRef.get().value
            again ?: initInternal(context)
        }
        stateRef.set(InitState(result))
        return result
    }

    private suspend fun initInternal(context: Context): Boolean {
        // Any exception from onRealInit other than cancellation is logged and becomes a stored false.
        return try {
            AppLogger.log("正在初始化 ${this::class.java.simpleName}")
            val value = onRealInit(context)
            AppLogger.log("${this::class.java.simpleName} onRealInit value: $value")
            value
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.logException(e)
            LogManager.getInstance().error("延迟初始化异常: ${e.stackTraceToString()}")
            false
        }
    }

    /** Turns the SDK off or on again: while it is off, an init that hasn't run yet fails. */
    fun setSdkEnabled(enable: Boolean) {
        sdkEnabled = enable
    }

    /**
     * Null means initialization has not finished yet.
     */
    fun getInitResult(): Boolean? {
        return stateRef.get().value
    }

    fun isInitialized(): Boolean {
        return stateRef.get().value == true
    }
}
