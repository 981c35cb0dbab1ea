package com.braritro.market.view.ad.toutiao

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Where the ad adapters run their work: posted to the main thread, or on a pool of background threads. */
object AdTaskDispatcher {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pool = Executors.newCachedThreadPool()

    /** Runs the block on the main thread later. */
    fun post(block: () -> Unit) {
        mainHandler.post(block)
    }

    fun dispatch(block: () -> Unit) = post(block)

    fun postToMainThread(block: () -> Unit) = post(block)

    /** Runs the block on the main thread: now when already there. */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else post(block)
    }

    fun <T> runOnThreadPool(block: () -> T): Future<T> = pool.submit<T> { block() }
}
