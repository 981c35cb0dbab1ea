/*
 * Extension functions on Lifecycle that run a callback at a lifecycle event by adding an observer.
 * All of them except doOnResume remove that observer after the first call. launchOnResumed can
 * delay its action through the handler from ThemeManager and can cancel it on pause, arming it
 * again on the next resume. runOnLifecycle runs at once if the owner is already created.
 */
package com.braritro.market.extend

import android.os.Handler
import androidx.lifecycle.Lifecycle
import com.braritro.market.ThemeManager

fun Lifecycle.launchOnResumed(delay: Long, cancelOnPause: Boolean, action: () -> Unit) {
    addObserver(object : SimpleLifeCycleObserver() {

        private val handler = ThemeManager.getHandler()

        private var pendingAction: Runnable? = null

        override fun onPause() {
            pendingAction?.let { handler.removeCallbacks(it) }
        }

        override fun onResume() {
            // A zero delay runs the action synchronously on the first resume and unregisters at
            // once.
            if (delay == 0L) {
                action()
                removeSelf()
            } else {
                if (!cancelOnPause) {
                    // The observer is removed straight away, so a later pause cannot cancel this
                    // posted action.
                    handler.postDelayed({ action() }, delay)
                    removeSelf()
                } else {
                    // The same Runnable is reused so that removeCallbacks in onPause matches it.
                    // The observer is removed only when the action runs. The full delay therefore
                    // restarts on each resume: with delay 3000 and a pause at 2000 ms, the action
                    // runs 3000 ms after the next resume.
                    if (pendingAction == null) {
                        pendingAction = Runnable {
                            action()
                            removeSelf()
                        }
                    }
                    handler.postDelayed(pendingAction!!, delay)
                }
            }
        }

        private fun removeSelf() = removeObserver(this)
    })
}

/** Runs the action once the owner is created: now when it is, else when it gets there. */
fun Lifecycle.runOnLifecycle(action: () -> Unit) {
    // A destroyed owner's state is below CREATED, so it takes the observer path rather than
    // running now.
    if (currentState.isAtLeast(Lifecycle.State.CREATED)) {
        action()
        return
    }
    addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
        override fun onCreate(owner: androidx.lifecycle.LifecycleOwner) {
            removeObserver(this)
            action()
        }
    })
}

fun Lifecycle.doOnResume(action: () -> Unit) {
    addObserver(object : SimpleLifeCycleObserver() {
        // This observer is never removed, so the action runs on every resume while it stays
        // registered.
        override fun onResume() = action()
    })
}

fun Lifecycle.doOnDestroy(onDestroy: () -> Unit) {
    addObserver(object : SimpleLifeCycleObserver() {
        override fun onDestroy() {
            onDestroy.invoke()
            this@doOnDestroy.removeObserver(this)
        }
    })
}

fun Lifecycle.doOnPause(onPause: () -> Unit) {
    addObserver(object : SimpleLifeCycleObserver() {
        override fun onPause() {
            onPause.invoke()
            this@doOnPause.removeObserver(this)
        }
    })
}

fun Lifecycle.doOnResumeOnce(onResume: () -> Unit) {
    addObserver(object : SimpleLifeCycleObserver() {
        override fun onResume() {
            onResume.invoke()
            this@doOnResumeOnce.removeObserver(this)
        }
    })
}
