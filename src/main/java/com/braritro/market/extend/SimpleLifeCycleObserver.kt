/*
 * Turns the owner-taking callbacks of DefaultLifecycleObserver into no-argument hooks. Each
 * lifecycle event calls the matching open method, which does nothing unless a subclass overrides
 * it.
 */
package com.braritro.market.extend

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A lifecycle observer whose subclasses override only the events they need, without the owner.
 */
abstract class SimpleLifeCycleObserver : DefaultLifecycleObserver {
    open fun onCreate() {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onDestroy() {}

    /**
     * Each override only forwards to its hook and drops the owner.
     */
    override fun onCreate(owner: LifecycleOwner) = onCreate()
    override fun onStart(owner: LifecycleOwner) = onStart()
    override fun onResume(owner: LifecycleOwner) = onResume()
    override fun onPause(owner: LifecycleOwner) = onPause()
    override fun onStop(owner: LifecycleOwner) = onStop()
    override fun onDestroy(owner: LifecycleOwner) = onDestroy()
}
