package com.braritro.market.task.base

/** A job for a TaskDispatcher: one of a key runs at a time. */
interface Task {
    /** Tasks of the same key are the same work: a second one is skipped while the first runs. */
    fun key(): String

    suspend fun execute()
}
