/*
 * Keeps two per-path caches for photos: HDR and live flags, and the path of the video resolved for
 * a live photo. Each has its own 512-entry LruCache and its own Mutex. A request first checks its
 * cache. On a miss the caller suspends and joins a per-path waiter list, and only the first caller
 * for that path launches the work. That work stores its result in the cache, then removes the list
 * and resumes every waiter with the same value. Clearing evicts entries and deletes the video
 * files named by evicted paths.
 */
package com.braritro.market.view.photo

import android.content.Context
import android.os.Build
import android.util.LruCache
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.util.photoexif.HdrChecker
import com.braritro.market.util.photoexif.PhotoFileResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import com.braritro.market.util.photoexif.LiveCheckerFactory
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

class PhotoMarkViewModel : ViewModel() {
    /**
     * 标记缓存
     */
    private var markCache: LruCache<String, PhotoMark> = LruCache(512)

    /**
     * 视频文件路径缓存
     */
    private var videoPathCache: LruCache<String, String> = LruCache(512)

    /**
     * 挂起的标记回调
     */
    private val pendingMarkCallbacks = ConcurrentHashMap<String, MutableList<(PhotoMark) -> Unit>>()

    /**
     * 挂起的视频文件回调
     */
    private val pendingVideoCallbacks = ConcurrentHashMap<String, MutableList<(String) -> Unit>>()

    /**
     * 标记操作锁
     */
    private val markLock = Mutex()

    /**
     * 视频文件操作锁
     */
    private val videoLock = Mutex()

    /**
     * Drops the waiter lists first, then deletes every cached video file.
     */
    override fun onCleared() {
        super.onCleared()
        clearPendingMarkCallbacks()
        clearPendingVideoCallbacks()
        clearVideoFileCache()
    }

    /**
     * 清除挂起的标记回调
     */
    fun clearPendingMarkCallbacks() {
        // Dropped callbacks are never invoked, because the delivery step later finds no list for
        // that path.
        pendingMarkCallbacks.clear()
    }

    /**
     * 清除挂起的视频文件回调
     */
    fun clearPendingVideoCallbacks() {
        pendingVideoCallbacks.clear()
    }

    /**
     * 清除所有缓存的视频文件
     */
    private fun clearVideoFileCache() {
        // viewModelScope is already cancelled when onCleared runs, so deletion uses its own IO
        // scope to still run.
        CoroutineScope(Dispatchers.IO).launch {
            videoLock.withLock {
                val values = videoPathCache.snapshot().values
                values.forEach {
                    // An empty string is what a failed or null resolution caches, so it names no
                    // file.
                    if (it.isNotEmpty()) {
                        try {
                            File(it).delete()
                        } catch (_: Exception) {
                        }
                    }
                }
                videoPathCache.evictAll()
            }
        }
    }

    /**
     * 清除所有缓存
     */
    fun clearCache() {
        viewModelScope.launch {
            // The two locks are taken one after the other and never held together.
            markLock.withLock { markCache.evictAll() }
            videoLock.withLock {
                val values = videoPathCache.snapshot().values
                values.forEach {
                    if (it.isNotEmpty()) {
                        try {
                            File(it).delete()
                        } catch (_: Exception) {
                        }
                    }
                }
                videoPathCache.evictAll()
            }
        }
    }

    /**
     * 根据路径清除缓存
     */
    fun clearCache(path: String) {
        viewModelScope.launch {
            markLock.withLock { markCache.remove(path) }
            videoLock.withLock {
                // remove returns the cached path, or null when the path was never resolved.
                val file = videoPathCache.remove(path)
                if (!file.isNullOrEmpty()) {
                    try {
                        File(file).delete()
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    /**
     * 清除多个路径的缓存
     */
    fun clearCache(paths: List<String>) {
        viewModelScope.launch {
            markLock.withLock { paths.forEach { markCache.remove(it) } }
            videoLock.withLock {
                paths.forEach {
                    val file = videoPathCache.remove(it)
                    if (!file.isNullOrEmpty()) {
                        try {
                            File(file).delete()
                        } catch (_: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求实况照片视频文件路径
     */
    @RequiresApi(Build.VERSION_CODES.O)
    suspend fun requestLiveVideoFile(context: Context, path: String): String {
        // A cached empty string is returned as is, so a failed resolution is not retried until the
        // entry is cleared.
        val cachedValue = videoPathCache.get(path)
        if (cachedValue != null) {
            return cachedValue
        }

        return suspendCancellableCoroutine { continuation ->
            synchronized(pendingVideoCallbacks) {
                val waiters = pendingVideoCallbacks[path]
                if (waiters != null) {
                    // A later caller for the same path only joins the list and starts no second
                    // resolution.
                    waiters.add { result -> continuation.resume(result) }
                    return@suspendCancellableCoroutine
                }

                val newWaiters = mutableListOf<(String) -> Unit>()
                newWaiters.add { result -> continuation.resume(result) }
                pendingVideoCallbacks[path] = newWaiters
            }

            // Only the caller that created the list reaches this point.
            viewModelScope.launch(Dispatchers.Default) {
                val videoPath = try {
                    PhotoFileResolver.resolve(context, File(path))?.absolutePath.orEmpty()
                } catch (_: Throwable) {
                    ""
                }

                withContext(Dispatchers.IO) {
                    // The value is cached before the list is removed, so a caller that misses the
                    // list afterwards finds the cache filled.
                    videoLock.withLock { videoPathCache.put(path, videoPath) }
                    val callbacks = synchronized(pendingVideoCallbacks) {
                        pendingVideoCallbacks.remove(path)
                    }.orEmpty()
                    callbacks.forEach { callback ->
                        try {
                            // Exceptions are swallowed so one failing waiter cannot stop the
                            // others from being resumed.
                            callback(videoPath)
                        } catch (_: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Works the same way as requestLiveVideoFile, but yields HDR and live flags and has no
     * API-level requirement.
     */
    suspend fun requestMarkSuspend(context: Context, path: String): PhotoMark {
        val cachedValue = markCache.get(path)
        if (cachedValue != null) {
            return cachedValue
        }

        return suspendCancellableCoroutine { continuation ->
            synchronized(pendingMarkCallbacks) {
                val waiters = pendingMarkCallbacks[path]
                if (waiters != null) {
                    waiters.add { result -> continuation.resume(result) }
                    return@suspendCancellableCoroutine
                }

                val newWaiters = mutableListOf<(PhotoMark) -> Unit>()
                newWaiters.add { result -> continuation.resume(result) }
                pendingMarkCallbacks[path] = newWaiters
            }

            viewModelScope.launch(Dispatchers.Default) {
                val mark = try {
                    val file = File(path)
                    val isHdr = HdrChecker.isHdr(file, context)
                    // When the factory returns null, the photo counts as not live.
                    val isLive = LiveCheckerFactory.create()?.check(context, file) ?: false
                    PhotoMark(isHdr, isLive)
                } catch (_: Throwable) {
                    // Any error yields both flags false, and that result is cached and delivered
                    // like a real one.
                    PhotoMark(hdr = false, live = false)
                }

                withContext(Dispatchers.IO) {
                    markLock.withLock { markCache.put(path, mark) }
                    // The list is taken out under the map's lock and called outside it, so
                    // callbacks never run while the lock is held.
                    synchronized(pendingMarkCallbacks) { pendingMarkCallbacks.remove(path) }.orEmpty()
                        .forEach { callback ->
                            try {
                                callback(mark)
                            } catch (_: Exception) {
                            }
                        }
                }
            }
        }
    }

    /**
     * Two marks are equal exactly when both flags match.
     */
    class PhotoMark(val hdr: Boolean, val live: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PhotoMark) return false
            if (hdr != other.hdr) return false
            if (live != other.live) return false
            return true
        }

        override fun hashCode(): Int {
            // With the JVM Boolean hashes (1231 for true, 1237 for false), PhotoMark(true, false)
            // hashes to 31*1231+1237 = 39398.
            var result = hdr.hashCode()
            result = 31 * result + live.hashCode()
            return result
        }

        override fun toString(): String {
            return "PhotoMark(isHdr=$hdr, isLive=$live)"
        }
    }

    companion object
}
