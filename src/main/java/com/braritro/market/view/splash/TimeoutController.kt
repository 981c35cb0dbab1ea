package com.braritro.market.view.splash

import android.os.Handler
import android.os.Looper

/**
 * Calls its listener with a tag once the time given for that tag has passed, on the main thread,
 * unless cancelled first.
 */
class TimeoutController(private val listener: TimeoutListener) {

    interface TimeoutListener {
        fun onTimeout(tag: String)
    }

    private val handler = Handler(Looper.getMainLooper())

    fun schedule(tag: String, delayMillis: Long) {
        handler.postDelayed({ listener.onTimeout(tag) }, delayMillis)
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    fun release() {
        cancel()
    }
}
