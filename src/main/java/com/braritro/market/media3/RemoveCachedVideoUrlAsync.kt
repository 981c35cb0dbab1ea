/*
 * Deletes the cache row for staticUrl; the helper swallows any errors.
 */
package com.braritro.market.media3

/**
 * `removeCachedVideoUrl` 异步删除。
 */
internal class RemoveCachedVideoUrlAsync(
  private val staticUrl: String,
) {
  suspend fun run() {
    VideoUrlCacheHelper.removeCachedVideoUrl(staticUrl)
  }
}
