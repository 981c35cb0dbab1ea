/*
 * Prepares a post's images for upload by compressing each image and the short video of a live
 * photo. prepareLiveVideo checks the live video's path, file and length, then compresses it into a
 * cache file named from the path and the sound setting, and returns a copy of the ImageUrl that
 * points at that file. compressImage asks needsCompression whether work is needed, turns content
 * URIs into local paths, runs the compressor on the IO dispatcher and rebuilds the ImageUrl around
 * the result.
 */
package com.braritro.market.view.feedv8.util

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.braritro.market.ThemeManager
import com.braritro.market.model.ImageUrl
import com.braritro.market.network.CoolApkRuntimeException
import com.braritro.market.util.AppLogger
import com.braritro.market.util.BitmapUtils
import com.braritro.market.util.ImageCompressor
import com.braritro.market.util.StringUtils
import com.braritro.market.util.UrlUtils
import com.braritro.market.util.VideoCompressor
import com.braritro.market.util.photoexif.CompressedVideoCache
import com.braritro.market.util.photoexif.PhotoFileResolver
import java.io.File
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageUploadUtils {

    suspend fun prepareLiveVideo(imageUrl: ImageUrl, index: Int): ImageUrl {
        // 是否需要压缩视频,
        val isLivePhoto = imageUrl.livePhotoEnable == 1
        // The path stays empty unless livePhotoEnable is exactly 1, and an empty path takes the
        // early return below.
        var videoPath = if (isLivePhoto) imageUrl.liveVideoUrl ?: "" else ""
        // Below API 26, or for an empty or non-absolute path such as a content URI, the copy keeps
        // its live photo flags unchanged.
        if (Build.VERSION.SDK_INT < 26 // 8.0以下直接禁用
            || videoPath.length <= 0
            || !videoPath.startsWith("/")
        ) {
            return imageUrl.toBuilder()
                .setLiveVideoUrl(videoPath)
                .build()
        }
        val liveVideo = File(videoPath).let {
            if (!it.exists()) {
                // A missing file is looked up again next to the source image's local file. On a
                // match, videoPath is replaced, so the cache key and the compressor use the new
                // path. With no match, live photo and its sound are switched off.
                PhotoFileResolver.resolve(
                    ThemeManager.getApplication(),
                    File(UrlUtils.toLocalPath(imageUrl.sourceUrl)),
                    videoPath
                )?.also { newFile ->
                    videoPath = newFile.absolutePath
                } ?: return imageUrl.toBuilder()
                    .setLiveVideoUrl("")
                    .setLivePhotoEnable(0)
                    .setLivePhotoSoundEnable(0)
                    .build()
            } else it
        }

        // 校验时长
        val liveVideoDuration = VideoCompressor.getDuration(liveVideo.absolutePath)
        // Any value above 10000 fails the whole upload; index is zero-based, so index 2 is
        // reported as the 3rd image.
        if (liveVideoDuration > 10000L) {
            throw CoolApkRuntimeException("第${index + 1}张图片视频时长超过10秒，请修改或更换图片后再试")
        }

        // 不处理已压缩的视频
        if (liveVideo.nameWithoutExtension.endsWith("-compressed")) {
            return imageUrl.toBuilder()
                .setLiveVideoUrl(videoPath)
                .build()
        }

        // 视频压缩
        val application = ThemeManager.getApplication()
        // This stays null on a cache hit, so the log then shows duration=null.
        var duration: Duration? = null
        val outputFile = CompressedVideoCache.getCacheFile(
            application,
            StringUtils.toMd5(videoPath + ":" + (imageUrl.livePhotoSoundEnable > 0))
        ).let {
            // The "-compressed" suffix makes a later call on this output return early at the
            // suffix check instead of compressing it again. The cache name comes from the MD5 of
            // the input path and the sound setting, so the same input and setting reuse one file.
            File(it.parent, it.nameWithoutExtension + "-compressed.mp4")
        }
        // A zero-length file left by an earlier failed run is compressed again rather than reused.
        if (!outputFile.exists() || outputFile.length() == 0L) {
            val timeSource = TimeSource.Monotonic
            val start = timeSource.markNow()
            val hasAudio = imageUrl.livePhotoSoundEnable > 0
            VideoCompressor.compress(
                videoPath,
                hasAudio,
                true,
                outputFile.absolutePath
            )
            duration = start.elapsedNow()
        }
        AppLogger.d(
            "input=" + videoPath +
                    ", output=" + outputFile.absolutePath +
                    ", duration=" + duration +
                    " inputSize=" + liveVideo.length() +
                    ", outSize=" + outputFile.length()
        )
        return imageUrl.toBuilder()
            .setLiveVideoUrl(outputFile.absolutePath.let {
                // A zero-length output after compression throws here, so an empty file is never
                // returned as the live video.
                if (outputFile.length() == 0L) {
                    throw CoolApkRuntimeException("压缩视频失败")
                } else it
            })
            .build()
    }

    suspend fun compressImage(imageUrl: ImageUrl, compressFlags: Int): ImageUrl {
        return if (needsCompression(imageUrl)) {
            // content:// 地址先转换为本地文件路径
            val source = imageUrl.sourceUrl.imageUri()
            // Compression runs on the IO dispatcher, not on the caller's thread.
            val compressed = withContext(Dispatchers.IO) {
                ImageCompressor.compress(
                    ThemeManager.getApplication(),
                    UrlUtils.wrapUrl(source.toString()),
                    compressFlags
                ).result.imageUrl
            }
            // Source, upload dir and live video fields come from the input, while the compressed
            // URL and HDR sign come from the compressor's result.
            ImageUrl.create(
                imageUrl.sourceUrl,
                compressed.compressedUrl,
                imageUrl.uploadDir,
                compressed.getHDRSign(),
                imageUrl.liveVideoUrl,
                imageUrl.livePhotoEnable,
                imageUrl.livePhotoSoundEnable
            )
        } else imageUrl
    }

    /**
     * For content URIs this returns a wrapped local file path when BitmapUtils can resolve one;
     * otherwise it returns the original URI unchanged.
     */
    private fun String.imageUri(): Uri {
        val uri = Uri.parse(this)
        return if (TextUtils.equals(uri.scheme, "content")) {
            BitmapUtils.getPathFromUri(ThemeManager.getApplication(), uri)?.let {
                Uri.parse(UrlUtils.wrapUrl(it))
            } ?: uri
        } else uri
    }

    fun needsCompression(imageUrl: ImageUrl): Boolean {
        val sourceUrl: String = imageUrl.sourceUrl
        // The prefix check also matches https, so remote sources are never compressed.
        if (sourceUrl.startsWith("http")) {
            return false
        }
        val compressedUrl: String? = imageUrl.compressedUrl
        if (compressedUrl.isNullOrEmpty()) {
            return true
        }
        // The do-while(false) runs once, and break jumps to the final true when the URL has no
        // scheme.
        result@ do {
            val uri = Uri.parse(compressedUrl)
            val scheme = uri.scheme ?: break@result
            if (scheme.startsWith("http")) {
                return false
            }
            if (!scheme.startsWith("file")) {
                return true
            }
            // A file URL counts as already compressed only if it contains image_cache and the file
            // still exists.
            if (compressedUrl.contains("image_cache") && UrlUtils.toFile(uri).exists()) {
                return false
            }
        } while (false)
        return true
    }
}
