package com.braritro.market.util

import com.braritro.market.ThemeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs a suspending block on the main thread, in the app's scope. */
object SuspendRunner {
    fun runSuspend(block: suspend CoroutineScope.() -> Unit): Job = ThemeManager.getAppScope().launch(block = block)
}
