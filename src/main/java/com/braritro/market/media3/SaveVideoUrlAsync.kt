/*
 * Stores dynamicUrl under staticUrl, expiring ttlMillis after the moment run executes, not
 * construction.
 */
package com.braritro.market.media3

/**
 * 异步 `saveVideoUrl` 任务。
 */
internal class SaveVideoUrlAsync(
  private val staticUrl: String,
  private val dynamicUrl: String,
  private val ttlMillis: Long,
) {
  suspend fun run() {
    VideoUrlCacheHelper.saveVideoUrl(staticUrl, dynamicUrl, ttlMillis)
  }
}
