/*
 * Calls back with the live target URL, or null when absent, expired or failed.
 */
package com.braritro.market.media3

/**
 * `getCachedVideoUrl` 异步结果。
 */
internal class GetCachedVideoUrlAsync(
  private val staticUrl: String,
  private val callback: (String?) -> Unit,
) {
  suspend fun run() {
    val result = VideoUrlCacheHelper.getCachedVideoUrl(staticUrl)
    callback(result)
  }
}
