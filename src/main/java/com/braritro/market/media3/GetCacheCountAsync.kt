/*
 * Passes the cache row count to the callback; failures report 0.
 */
package com.braritro.market.media3

/**
 * 缓存记录条数。
 */
internal class GetCacheCountAsync(
  private val onCount: (Int) -> Unit,
) {
  suspend fun run() {
    onCount(VideoUrlCacheHelper.getCacheCount())
  }
}
