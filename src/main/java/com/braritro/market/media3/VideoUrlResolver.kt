/*
 * Resolves a static image URL to a video URL by following redirects from an API request, caching
 * results in memory and in a database. resolve first runs periodic database cleanup, then checks
 * memory, then the database, and only then the network. A network hit is written to both tiers
 * with a one-hour expiry.
 */
package com.braritro.market.media3

import android.net.Uri
import androidx.collection.LruCache
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.util.RedirectUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VideoUrlResolver {
    private val dao = VideoUrlDataBase.getDatabase(ThemeManager.getApplication()).videoUrlDao()
    private val cache = LruCache<String, String>(50)
    /**
     * Expiry times live in their own LRU under the same keys, so a URL can outlive its expiry
     * entry and the reverse.
     */
    private val cacheExpiry = LruCache<String, Long>(50)
    private var lastCleanupTime = 0L

    private fun buildRequestUrl(imageUrl: String, id: String, type: String): String {
        val apiEndpoint = ApiManager.getInstance().apiConfig.apiEndpoint
        return Uri.parse(apiEndpoint)
            .buildUpon()
            .appendEncodedPath("livePhoto/showVideo")
            .appendQueryParameter("picUrl", imageUrl)
            .appendQueryParameter("id", "${type}_$id")
            .build()
            .toString()
    }

    private suspend fun fetchFromNetwork(
        staticUrl: String,
        id: String,
        type: String,
    ): String? {
        val requestUrl = buildRequestUrl(staticUrl, id, type)
        return withContext(Dispatchers.IO) {
            try {
                val finalUrl = RedirectUtils.getFinalUrl(requestUrl)
                // A blank result, or one that did not redirect, counts as no video: nothing is
                // cached, so the next call retries the network.
                if (finalUrl.isBlank() || finalUrl == requestUrl) {
                    return@withContext null
                }

                // For example, a fetch at time T stays valid until T + 3,600,000 ms.
                val expire = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)
                dao.insert(CachedVideoUrl(staticUrl, finalUrl, expire))
                cache.put(staticUrl, finalUrl)
                cacheExpiry.put(staticUrl, expire)
                finalUrl
            } catch (e: IOException) {
                null
            }
        }
    }

    private suspend fun maybeCleanupDatabase() {
        val now = System.currentTimeMillis()

        // Clean up at most once every six hours
        if (now - lastCleanupTime < 6 * 60 * 60 * 1000) {
            return
        }

        withContext(Dispatchers.IO) {
            try {
                dao.deleteExpired(now)

                // Keep at most 1000 rows
                val count = dao.count()
                // For example, 1,200 rows left after expiry deletion means the 200 oldest are
                // removed.
                if (count > 1000) {
                    dao.deleteOldest(count - 1000)
                }

                // Set only on success, so a failed cleanup is retried on the next resolve.
                lastCleanupTime = now
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    suspend fun resolve(staticUrl: String, id: String, type: String): String? {
        maybeCleanupDatabase()

        val memoryExpire = cacheExpiry.get(staticUrl)
        if (memoryExpire != null && System.currentTimeMillis() < memoryExpire) {
            // Both a live expiry and a cached URL are needed; otherwise lookup falls through to
            // the database.
            cache.get(staticUrl)?.let { return it }
        }

        val cachedEntity = dao.getByUrl(staticUrl)

        if (cachedEntity != null) {
            if (System.currentTimeMillis() < cachedEntity.expireTime) {
                cache.put(staticUrl, cachedEntity.targetUrl)
                cacheExpiry.put(staticUrl, cachedEntity.expireTime)
                return cachedEntity.targetUrl
            } else {
                // The stale row is removed before refetching.
                dao.delete(staticUrl)
            }
        }

        return fetchFromNetwork(staticUrl, id, type)
    }

    suspend fun clearAllCache() {
        withContext(Dispatchers.IO) {
            dao.clearAll()
            cache.evictAll()
            cacheExpiry.evictAll()
        }
    }

    /**
     * Returns the database rows deleted; memory entries stay, but resolve skips them once their
     * time has passed.
     */
    suspend fun clearExpiredCache(): Int {
        return withContext(Dispatchers.IO) {
            val currentTime = System.currentTimeMillis()
            val deletedCount = dao.deleteExpired(currentTime)
            deletedCount
        }
    }
}
