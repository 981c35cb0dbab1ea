/*
 * Caches one value per string key in a shared map until the creating lifecycle is destroyed.
 */
package com.braritro.market.view.ad

import androidx.lifecycle.Lifecycle
import com.braritro.market.extend.SimpleLifeCycleObserver

/**
 * 生命周期中的缓存
 */
object AttachLifecycleHelper {
    private val cache = hashMapOf<String, Any?>()

    fun <T> getOrCreate(key: String, lifecycle: Lifecycle, creator: () -> T): T {
        // containsKey lets a cached null count as a hit; later callers' lifecycles are ignored.
        if (cache.containsKey(key)) {
            @Suppress("UNCHECKED_CAST")
            return cache.getValue(key) as T
        }
        val value = creator()
        lifecycle.addObserver(object : SimpleLifeCycleObserver() {
            override fun onDestroy() {
                super.onDestroy()
                cache.remove(key)
            }
        })
        cache[key] = value
        return value
    }

}
