/*
 * Re-encodes a local video file to H.265 video with AAC audio using Media3 Transformer, then saves
 * the result to the device's shared Movies collection. transcodeToH265 drives every step in order.
 * createOutputFile reserves an output target, getPathFromUri turns it into a writable path, and a
 * Transformer from createTransformer runs on the main thread. addToMediaStore then publishes the
 * file. On Android 10 and later the Transformer writes to a cache temp file, which is copied into
 * a pending MediaStore row afterwards; on older versions it writes straight into the public folder
 * and the file is scanned. A failure removes the partial output through discardOutput and is
 * reported through both the listener and the returned Result.
 */
package com.braritro.market.util

import android.content.ContentValues
import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.common.Effect
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.FrameDropEffect
import androidx.media3.effect.GlEffect
import androidx.media3.effect.Presentation
import androidx.media3.transformer.AudioEncoderSettings
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.TransformationRequest
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Keeps no state besides the Context; each transcodeToH265 call builds its own Transformer and
 * output target.
 */
@OptIn(UnstableApi::class)
class VideoTranscodeUtil(private val context: Context) {



    /**
     * Publishes a finished export. It first rejects a missing or zero-byte file, so an export that
     * produced nothing never becomes a visible video. On Android 10+ it copies the cache temp file
     * into the pending row, clears IS_PENDING and deletes the temp file; below 10 the file already
     * sits in the public folder and only a media scan is requested. Every failure is rethrown as
     * an IllegalStateException that wraps the cause.
     */
    private suspend fun addToMediaStore(uri: Uri, filePath: String) = withContext(Dispatchers.Default) {
        try {
            val tempFile = File(filePath)
            Log.d("VideoTranscode", "准备保存文件: $filePath, 文件存在: ${tempFile.exists()}, 文件大小: ${tempFile.length()} bytes")

            if (!tempFile.exists() || tempFile.length() == 0L) {
                throw IllegalStateException("转码输出文件不存在或为空: $filePath")
            }

            // 对于Android 10及以上，需要使用MediaStore API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.d("VideoTranscode", "Android 10+: 复制临时文件到 MediaStore URI: $uri")

                // 将临时文件内容复制到MediaStore URI
                context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                    tempFile.inputStream().use { inputStream ->
                        val bytesCopied = inputStream.copyTo(outputStream)
                        outputStream.flush()
                        Log.d("VideoTranscode", "文件复制完成，写入字节数: $bytesCopied")
                    }
                } ?: throw IllegalStateException("无法打开输出流")

                // 标记完成并更新
                val contentValues = ContentValues().apply {
                    // Clearing the pending flag set in createOutputFile is what makes the row
                    // visible to other apps, so it happens only after the full copy has been
                    // written.
                    put(MediaStore.Video.Media.IS_PENDING, 0)
                }
                val updated = context.contentResolver.update(uri, contentValues, null, null)
                Log.d("VideoTranscode", "MediaStore 更新结果: $updated")

                // 删除临时文件
                val deleted = tempFile.delete()
                Log.d("VideoTranscode", "临时文件删除结果: $deleted")
            } else {
                // The scan runs asynchronously and its callback only logs, so this function
                // returns before the file is indexed.
                Log.d("VideoTranscode", "Android 10 以下: 直接保存文件并通知媒体扫描器")
                // Android 10以下直接保存文件并通知媒体扫描器
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(filePath),
                    arrayOf("video/mp4")
                ) { path, uri ->
                    Log.d("VideoTranscode", "媒体扫描完成: $path -> $uri")
                }
            }

            Log.d("VideoTranscode", "文件保存到相册成功")
        } catch (e: Exception) {
            Log.e("VideoTranscode", "保存视频到相册失败", e)
            // In transcodeToH265 this wrapped exception is neither an ExportException nor an
            // IllegalArgumentException, so the listener gets it under the generic error prefix.
            throw IllegalStateException("保存视频到相册失败: ${e.message}", e)
        }
    }

    /**
     * Best-effort cleanup after a failed run: deletes the MediaStore row (Android 10+ only) and
     * the file at path. Either argument may be null if the failure came before it was assigned.
     * Errors here are only logged, so the original failure is the one reported.
     */
    private fun discardOutput(uri: Uri?, path: String?) {
        try {
            if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.contentResolver.delete(uri, null, null)
            }
            path?.let { File(it).delete() }
        } catch (e: Exception) {
            Log.w("VideoTranscode", "清理输出失败", e)
        }
    }

    /**
     * Reserves where the final video will live. On Android 10+ it inserts a MediaStore row marked
     * IS_PENDING under a fixed subfolder of Movies and returns its content URI. Below 10 it
     * creates that subfolder in the public Movies directory and returns a file URI. The name
     * carries a millisecond timestamp.
     */
    private suspend fun createOutputFile(): Uri = withContext(Dispatchers.Default) {
        val outputFileName = "VIDEO_H265_${System.currentTimeMillis()}.mp4"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及以上使用MediaStore API
            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, outputFileName)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/Coolapk")
                put(MediaStore.Video.Media.IS_PENDING, 1)
            }
            val contentResolver = context.contentResolver
            // insert returns null when the row cannot be created, and that is turned into an
            // exception.
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: throw IllegalStateException("无法创建输出文件")
        } else {
            // Android 10以下使用传统文件系统
            val directory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            val coolapkDir = File(directory, "Coolapk")
            if (!coolapkDir.exists()) {
                coolapkDir.mkdirs()
            }
            Uri.fromFile(File(coolapkDir, outputFileName))
        }
    }

    /**
     * Requests H.265 video and AAC audio at the configured bitrates. Fallback is enabled, so a
     * device that cannot encode the request may get substitute settings, possibly including
     * another video MIME type, and onFallbackApplied logs both MIME types. This listener only
     * logs; completion and errors are handled by a second listener added in transcodeToH265.
     */
    @OptIn(UnstableApi::class)
    private fun createTransformer(
        config: TranscodeConfig,
        listener: TranscodeListener?
    ): Transformer {
        val encoderSettings = VideoEncoderSettings.Builder()
            .setBitrate(config.videoBitrate)
            .build()

        val encoderFactory = DefaultEncoderFactory.Builder(context)
            .setRequestedVideoEncoderSettings(encoderSettings)
            .setRequestedAudioEncoderSettings(
                AudioEncoderSettings.Builder().setBitrate(config.audioBitrate).build()
            )
            .setEnableFallback(true)
            .build()

        return Transformer.Builder(context)
            .setVideoMimeType(MimeTypes.VIDEO_H265)
            .setAudioMimeType(MimeTypes.AUDIO_AAC)
            .setEncoderFactory(encoderFactory)
            .addListener(object : Transformer.Listener {
                override fun onError(
                    composition: androidx.media3.transformer.Composition,
                    exportResult: ExportResult,
                    exportException: ExportException
                ) {
                    Log.e("VideoTranscode", "Transformer 错误", exportException)
                }

                override fun onFallbackApplied(
                    composition: androidx.media3.transformer.Composition,
                    originalTransformationRequest: TransformationRequest,
                    fallbackTransformationRequest: TransformationRequest
                ) {
                    Log.w("VideoTranscode", "转码参数降级: 原始请求 -> 降级请求")
                    Log.w("VideoTranscode", "原始视频MIME: ${originalTransformationRequest.videoMimeType}")
                    Log.w("VideoTranscode", "降级视频MIME: ${fallbackTransformationRequest.videoMimeType}")
                }
            })
            .build()
    }

    /**
     * Returns the filesystem path the Transformer writes to. On Android 10+ the URI is ignored and
     * a fresh cache file path is returned, to be copied into the URI later. Below 10, a file URI
     * yields its path directly and a content URI is resolved through the DATA column. An empty
     * cursor yields null, which the caller treats as an error. Any exception falls back to a cache
     * path.
     */
    private fun getPathFromUri(uri: Uri): String? {
        return try {
            // For Android 10+, use a temp file in cache
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val tempFile =
                    File(context.cacheDir, "temp_output_${System.currentTimeMillis()}.mp4")
                tempFile.absolutePath
            } else {
                // For Android 9 and below, get actual file path
                if (uri.scheme == "file") {
                    uri.path
                } else {
                    // For content URIs, read the data column
                    val projection = arrayOf(MediaStore.Images.Media.DATA)
                    val cursor = context.contentResolver.query(uri, projection, null, null, null)
                    cursor?.use {
                        if (it.moveToFirst()) {
                            val columnIndex =
                                it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                            it.getString(columnIndex)
                        } else null
                    }
                }
            }
        } catch (e: Exception) {
            // Fallback to temp file
            File(context.cacheDir, "temp_output_${System.currentTimeMillis()}.mp4").absolutePath
        }

    }

    /**
     * Width and height bound the output frame. Bitrates are in bits per second (by default 8 Mbps
     * video and 128 kbps audio), and frameRate is the target after frames are dropped.
     */
    data class TranscodeConfig(
        val outputWidth: Int = 1920,
        val outputHeight: Int = 1080,
        val videoBitrate: Int = 8_000_000,
        val audioBitrate: Int = 128_000,
        val frameRate: Int = 30
    )

    /**
     * transcodeToH265 calls all of these on the main thread. Progress is only ever 0 after the
     * export starts and 100 after publishing.
     */
    interface TranscodeListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onSuccess(outputUri: Uri)
        fun onError(error: String)
    }

    suspend fun transcodeToH265(
        inputPath: String,
        config: TranscodeConfig = TranscodeConfig(),
        listener: TranscodeListener?
    ): Result<Uri> {
        // These record what has been created so the catch block can delete it. Both are cleared
        // once publishing succeeds, so an exception thrown by onSuccess does not delete the saved
        // video.
        var pendingUri: Uri? = null
        var pendingPath: String? = null
        return try {
            Log.d("VideoTranscode", "开始视频转码: $inputPath")

            // 1. 开始转码
            withContext(Dispatchers.Main) {
                // onStart runs before the input is validated, so a missing input still produces
                // onStart followed by onError.
                listener?.onStart()
            }
            val inputFile = File(inputPath)
            if (!inputFile.exists()) {
                throw IllegalArgumentException("输入文件不存在: $inputPath")
            }
            Log.d("VideoTranscode", "输入文件大小: ${inputFile.length()} bytes")

            // 2. 创建输出文件
            val outputUri = withContext(Dispatchers.Default) { createOutputFile() }
            pendingUri = outputUri
            val outputPath =
                withContext(Dispatchers.Default) { getPathFromUri(outputUri) ?: throw IllegalStateException("无法获取输出文件路径") }
            pendingPath = outputPath
            Log.d("VideoTranscode", "输出URI: $outputUri")
            Log.d("VideoTranscode", "输出路径: $outputPath")

            // 3. 执行转码
            withContext(Dispatchers.Main) {
                // 准备转码参数
                val transformer = createTransformer(config, listener)

                // 4. 准备媒体项
                val mediaItem = MediaItem.fromUri(Uri.fromFile(inputFile))

                Log.d(
                    "VideoTranscode",
                    "转码配置 - 分辨率: ${config.outputWidth}x${config.outputHeight}, " +
                            "视频码率: ${config.videoBitrate}, 音频码率: ${config.audioBitrate}, " +
                            "帧率: ${config.frameRate}"
                )
                // 5. 配置编辑参数
                val videoEffects: List<Effect> = listOf(
                    Presentation.createForWidthAndHeight(
                        config.outputWidth,
                        config.outputHeight,
                        Presentation.LAYOUT_SCALE_TO_FIT
                    ),
                    FrameDropEffect.createDefaultFrameDropEffect(config.frameRate.toFloat())
                )
                // Effects takes audio processors first and video effects second, so no audio
                // processing is applied. Presentation scales each frame to fit the configured
                // width and height while keeping its aspect ratio. The frame-drop effect only
                // removes frames, so it lowers the rate toward frameRate but cannot raise a lower
                // source rate.
                val effects = Effects(emptyList(), videoEffects)
                val editedMediaItem = EditedMediaItem.Builder(mediaItem)
                    .setEffects(effects)
                    .build()

                // 6. 执行转码
                suspendCancellableCoroutine<ExportResult> { continuation ->
                    transformer.addListener(object : Transformer.Listener {
                        override fun onCompleted(
                            composition: Composition,
                            exportResult: ExportResult
                        ) {
                            Log.d("VideoTranscode", "转码完成: $exportResult")
                            continuation.resume(exportResult)
                        }

                        override fun onError(
                            composition: Composition,
                            exportResult: ExportResult,
                            exportException: ExportException
                        ) {
                            Log.e("VideoTranscode", "转码失败", exportException)
                            continuation.resumeWithException(exportException)
                        }
                    })
                    Log.d("VideoTranscode", "开始转码: 输入文件 -> $outputPath")
                    // start returns immediately; the coroutine stays suspended until onCompleted
                    // or onError above resumes it. The output goes to outputPath, which is the
                    // cache temp file on Android 10+.
                    transformer.start(editedMediaItem, outputPath)
                    // This is posted rather than called directly, so onProgress(0) runs after the
                    // current main-thread work finishes.
                    Handler(Looper.getMainLooper()).post {
                        listener?.onProgress(0)
                    }

                    // Cancelling the calling coroutine also cancels the running export; any
                    // exception thrown by cancel is ignored.
                    continuation.invokeOnCancellation {
                        // 处理取消
                        try {
                            transformer.cancel()
                        } catch (e: Exception) {
                            // 忽略取消异常
                        }
                    }
                }
            }

            // 7. 将临时文件复制到 MediaStore URI
            withContext(Dispatchers.Default) {
                // This only runs after the export has completed, because the copy needs the
                // finished file.
                addToMediaStore(outputUri, outputPath)
            }
            pendingUri = null
            pendingPath = null

            // 8. 转码成功
            withContext(Dispatchers.Main) {
                listener?.onProgress(100)
                listener?.onSuccess(outputUri)
            }

            Result.success(outputUri)
        } catch (e: Exception) {
            discardOutput(pendingUri, pendingPath)
            // A missing input gives just the IllegalArgumentException text, and an encoder failure
            // gets the transcode-failed prefix. Anything else, including publishing errors, gets
            // the generic prefix.
            val errorMessage = when (e) {
                is ExportException -> "转码失败: ${e.message}"
                is IllegalArgumentException -> e.message ?: "参数错误"
                else -> "转码过程中发生错误: ${e.message}"
            }

            withContext(Dispatchers.Main) {
                listener?.onError(errorMessage)
            }

            Result.failure(e)
        }
    }

    companion object {
        /**
         * Collects the MIME types claimed by every encoder, keeps those starting with video/,
         * removes duplicates and sorts them alphabetically. Returns an empty list if the codec
         * list cannot be read.
         */
        fun getSupportedVideoTypes(): List<String> {
            return try {
                val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
                val encoders = mediaCodecList.codecInfos.filter { it.isEncoder }
                val supportedTypes = encoders.flatMap { it.supportedTypes.toList() }
                supportedTypes.filter { it.startsWith("video/") }.distinct().sorted()
            } catch (e: Exception) {
                emptyList()
            }
        }

        /**
         * True when at least one encoder lists an HEVC MIME type, compared case-insensitively, and
         * false on any error. Without such an encoder, transcodeToH265 can only succeed through
         * fallback to another format.
         */
        fun isHevcEncoderAvailable(): Boolean {
            return try {
                val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
                val encoders = mediaCodecList.codecInfos.filter { it.isEncoder }
                encoders.any { encoder ->
                    encoder.supportedTypes.any { type ->
                        type.equals(MimeTypes.VIDEO_H265, ignoreCase = true) ||
                                type.equals("video/hevc", ignoreCase = true)
                    }
                }
            } catch (e: Exception) {
                false
            }
        }
    }
}
