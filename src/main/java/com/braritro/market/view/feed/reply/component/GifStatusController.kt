/*
 * Drives GIF playback from a lifecycle: the instance observes the lifecycle from construction,
 * calls pauseGifs on ON_PAUSE, calls resumeGifs on ON_RESUME only after an earlier pause, and
 * stops observing on ON_DESTROY.
 */
package com.braritro.market.view.feed.reply.component

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

abstract class GifStatusController(private val lifecycle: Lifecycle) :
    LifecycleEventObserver {

    // Set on the first pause; resume events before that are ignored.
    private var paused = false

    init {
        lifecycle.addObserver(this)
    }

    abstract fun pauseGifs()

    abstract fun resumeGifs()

    open fun unregisterObserver() {
        lifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when {
            event >= Lifecycle.Event.ON_DESTROY -> unregisterObserver()
            event == Lifecycle.Event.ON_PAUSE -> {
                paused = true
                pauseGifs()
            }

            event == Lifecycle.Event.ON_RESUME -> {
                // Skips the catch-up ON_RESUME that addObserver can send during construction,
                // before a subclass's own fields are set.
                if (!paused) return
                resumeGifs()
            }
        }
    }

}
