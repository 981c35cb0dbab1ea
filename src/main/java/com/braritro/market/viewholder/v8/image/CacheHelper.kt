/*
 * Holds items first in, first out: nextCacheItem removes and returns the oldest, or null when
 * empty.
 */
package com.braritro.market.viewholder.v8.image

class CacheHelper<T> {

    private val itemCache = ArrayList<T>()

    fun addToCacheList(item: T) {
        itemCache.add(item)
    }

    fun nextCacheItem(): T? {
        return itemCache.getOrNull(0)?.apply {
            itemCache.remove(this)
        }
    }

    fun clearCache() {
        itemCache.clear()
    }
}
