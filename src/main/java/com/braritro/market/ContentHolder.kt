package com.braritro.market

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The content functions of the open composer: what it does when a picture comes from the camera
 * and when the share menu opens. A composer binds them while it lives.
 */
object ContentHolder {
    private class Functions(val onCamera: () -> Unit, val onShareMenu: () -> Unit)

    private val bound = LinkedHashMap<Fragment, Functions>()

    fun bindFragment(fragment: Fragment, onCamera: () -> Unit, onShareMenu: () -> Unit) {
        bound[fragment] = Functions(onCamera, onShareMenu)
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                bound.remove(fragment)
            }
        })
    }

    /** A camera picture came in for the composer. */
    fun onCamera(fragment: Fragment) = bound[fragment]?.onCamera?.invoke()

    fun onShareMenu(fragment: Fragment) = bound[fragment]?.onShareMenu?.invoke()

    /** Adds the entries that the page offers to the list (the block adds them). */
    fun <T> fill(list: MutableList<T>, block: () -> Unit) = block()
}
