package com.braritro.market.extend

import android.os.SystemClock
import android.view.View

/** A click listener that lets one click through within half a second (no double taps). */
fun View.setOnSafeClickListener(listener: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= 500) {
            lastClick = now
            listener(it)
        }
    }
}
