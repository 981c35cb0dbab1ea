/*
 * Caches static-to-target video URL pairs with an absolute expiry in a database whose DAO is built
 * on first use. Saves set the expiry to now plus a TTL, one hour by default, or to a given
 * timestamp, and reads treat expired rows as missing and delete them. Database calls run on
 * Dispatchers.IO, and each method prints exceptions and returns null, 0 or nothing.
 */
package com.braritro.market.media3

import android.app.Application
import com.braritro.market.ThemeManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 视频地址缓存（协程）
 */
object VideoUrlCacheHelper {
  private val DEFAULT_TTL_MILLIS: Long = TimeUnit.HOURS.toMillis(1)

  /**
   * Lazy so the application and database are only looked up on the first cache call, not when the
   * object loads.
   */
  private val daoLazy: Lazy<VideoUrlDao> = lazy { createDao() }

  private val dao: VideoUrlDao
    get() = daoLazy.value

  private fun createDao(): VideoUrlDao {
    val context: Application = ThemeManager.getApplication()
    return VideoUrlDataBase.getDatabase(context).videoUrlDao()
  }

  /**
   * 保存视频地址缓存（协程实现）
   */
  suspend fun saveVideoUrl(staticUrl: String, dynamicUrl: String, ttlMillis: Long = DEFAULT_TTL_MILLIS) {
    try {
      // Example: now 1,000,000 ms with the default TTL gives expiry 4,600,000.
      val expiresAt = System.currentTimeMillis() + ttlMillis
      val entry = CachedVideoUrl(
        staticUrl = staticUrl,
        targetUrl = dynamicUrl,
        expireTime = expiresAt,
      )
      withContext(Dispatchers.IO) {
        dao.insert(entry)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * 保存视频地址缓存（指定过期时间戳）
   */
  suspend fun saveVideoUrlWithTimestamp(
    staticUrl: String,
    dynamicUrl: String,
    expirationTimestamp: Long,
  ) {
    try {
      val entry = CachedVideoUrl(
        staticUrl = staticUrl,
        targetUrl = dynamicUrl,
        expireTime = expirationTimestamp,
      )
      withContext(Dispatchers.IO) {
        dao.insert(entry)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * 获取缓存的视频地址；已过期的记录会被删除并返回 null
   */
  suspend fun getCachedVideoUrl(staticUrl: String): String? {
    return try {
      withContext(Dispatchers.IO) {
        val cached = dao.getByUrl(staticUrl)
        if (cached == null) {
          null
        } else if (System.currentTimeMillis() < cached.expireTime) {
          cached.targetUrl
        } else {
          // Expired rows are removed on read, so a lookup also shrinks the cache.
          dao.delete(staticUrl)
          null
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  /**
   * 删除指定缓存
   */
  suspend fun removeCachedVideoUrl(staticUrl: String) {
    try {
      withContext(Dispatchers.IO) {
        dao.delete(staticUrl)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * 清除过期缓存，返回删除条数
   */
  suspend fun clearExpiredCache(): Int {
    return try {
      withContext(Dispatchers.IO) {
        // A failure returns 0, which looks the same as nothing having expired.
        dao.deleteExpired(System.currentTimeMillis())
      }
    } catch (e: Exception) {
      e.printStackTrace()
      0
    }
  }

  /**
   * 获取缓存数量
   */
  suspend fun getCacheCount(): Int {
    return try {
      withContext(Dispatchers.IO) {
        dao.count()
      }
    } catch (e: Exception) {
      e.printStackTrace()
      0
    }
  }

  /**
   * 批量保存视频地址
   */
  suspend fun batchSaveVideoUrls(videoUrls: Map<String, String>, ttlMillis: Long = DEFAULT_TTL_MILLIS) {
    try {
      // One timestamp for the whole batch, so all entries expire together.
      val expiresAt = System.currentTimeMillis() + ttlMillis
      val entryIterable = videoUrls.entries.map { (key, value) ->
        CachedVideoUrl(
          staticUrl = key,
          targetUrl = value,
          expireTime = expiresAt,
        )
      }
      withContext(Dispatchers.IO) {
        // Inserts one by one; an exception stops the loop and later entries are skipped.
        for (entry in entryIterable) {
          dao.insert(entry)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
