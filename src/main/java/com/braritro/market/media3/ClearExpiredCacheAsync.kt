/*
 * Purges expired URL cache rows, then reports the deleted count if a callback exists.
 */
package com.braritro.market.media3

/**
 * `clearExpiredCache` 异步执行，回调本次删除条数。
 */
internal class ClearExpiredCacheAsync(
  private val onDeletedCount: ((Int) -> Unit)?,
) {
  suspend fun run() {
    val deleted = VideoUrlCacheHelper.clearExpiredCache()
    onDeletedCount?.invoke(deleted)
  }
}
