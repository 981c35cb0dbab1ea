package com.braritro.market.manager

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import com.braritro.market.AppHolder
import java.io.File

/** The disk cache of the videos played (live photos): 200 MB in the app's cache folder. */
@OptIn(UnstableApi::class)
object VideoCacheManager {
    private val cache: SimpleCache by lazy {
        val app = AppHolder.getApplication()
        SimpleCache(File(app.cacheDir, "video"), LeastRecentlyUsedCacheEvictor(200L shl 20), StandaloneDatabaseProvider(app))
    }

    /** A data source factory that reads through the cache (its upstream is set by the caller). */
    fun cacheFactory(): CacheDataSource.Factory = CacheDataSource.Factory().setCache(cache)
}
