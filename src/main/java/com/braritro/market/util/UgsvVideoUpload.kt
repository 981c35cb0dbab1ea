/*
 * Compresses a local video with the Tencent UGC editor, fetches an upload signature from the
 * backend, then publishes the compressed file with a cover image, reporting progress and failures
 * through UploadCallback. startCompressAndUpload validates the source and reads its info, then
 * runs generateCompressVideo, loadSignature and uploadVideo in that order. Each private step wraps
 * a listener or Rx API in a callbackFlow and suspends on first(), so closing the flow with an
 * exception surfaces as a throw in startCompressAndUpload. videoInfo must be set before
 * compression or upload, since both dereference it with !!.
 */
package com.braritro.market.util

import android.app.Application
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import com.braritro.market.app.EmptySubscriber

class UgsvVideoUpload(
    val localVideoUri: String,
    val uploadCallback: UploadCallback,
) {
    private val application: Application = ThemeManager.getApplication()
    /**
     * Created lazily, so the editor exists only once startCompressAndUpload first touches it.
     */
    private val editerLazy = lazy {
        TXVideoEditer(application)
    }
    /**
     * Derived from the md5 of the source URI plus ".video", so the same source always maps to the
     * same output file, which lets a later run reuse a finished compression.
     */
    private val outputPathLazy = lazy {
        UrlUtils.getFilePath(application, ClipboardUtils.md5("$localVideoUri.video") + ".mp4")
    }
    private val outputPath: String get() = outputPathLazy.value
    private val editer: TXVideoEditer get() = editerLazy.value
    private var videoInfo: TXVideoEditConstants.TXVideoInfo? = null

    // Saved cover image path; empty until a cover has been written
    private var coverPath: String = ""

    private suspend fun generateCompressVideo(): String {
        // A file left by an earlier successful run skips compression entirely.
        if (File(outputPath).exists()) {
            return outputPath
        }
        return callbackFlow<String> {
            // Generating into a temp file and renaming only on success keeps a partial output from
            // ever sitting at outputPath, where the existence check above would accept it as
            // complete.
            val tempPath = "$outputPath.tmp.mp4"
            editer.setVideoGenerateListener(object : TXVideoEditer.TXVideoGenerateListener {
                override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult) {
                    if (result.retCode != 0) {
                        close(RuntimeException("压缩失败：${result.descMsg}"))
                        return
                    }
                    if (!File(tempPath).renameTo(File(outputPath))) {
                        close(RuntimeException("压缩失败"))
                        return
                    }
                    // Sending before close lets first() receive the path; close with an exception
                    // instead makes first() throw.
                    trySendBlocking(outputPath)
                    close()
                }

                override fun onGenerateProgress(progress: Float) {
                    uploadCallback.onCompressProgress(progress)
                }
            })
            editer.setVideoBitrate(2500)
            // Cuts from 0 to the full duration, so the whole video is re-encoded; needs videoInfo
            // set by startCompressAndUpload.
            editer.setCutFromTime(0, videoInfo!!.duration)
            editer.generateVideo(3, tempPath)
            // Runs when the flow closes or the collector is cancelled, detaching the listener from
            // the shared editor.
            awaitClose {
                editer.setVideoGenerateListener(null)
            }
        }.first()
    }

    private suspend fun loadSignature(): String {
        return callbackFlow<String> {
            // If the request completes without emitting a value, doOnCompleted closes the empty
            // flow and first() throws NoSuchElementException.
            val subscription = ApiManager.getInstance()
                .getUgsvSignature()
                .compose(RxSchedulers.applySchedulers())
                .doOnCompleted { close() }
                .subscribe(object : EmptySubscriber<String>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        close(e)
                    }

                    override fun onNext(t: String) {
                        super.onNext(t)
                        trySendBlocking(t)
                    }
                })

            // Cancelling the coroutine unsubscribes, dropping the pending request.
            awaitClose {
                subscription.unsubscribe()
            }
        }.first()
    }

    private suspend fun uploadVideo(signature: String): UploadResult {
        return callbackFlow<UploadResult> {
            val publish = TXUGCPublish(application, ClipboardUtils.md5(outputPath))
            publish.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
                override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult?) {
                    if (result != null && result.retCode == 0) {
                        trySendBlocking(UploadResult(result.videoURL, videoInfo!!.duration, result.coverURL))
                        close()
                        return
                    }
                    close(RuntimeException("上传失败：${result?.descMsg ?: ""}"))
                }

                override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                    // Fraction of bytes sent, e.g. 512 of 1024 gives 0.5; a zero totalBytes yields
                    // NaN or Infinity from float division.
                    uploadCallback.onUploadProgress(uploadBytes.toFloat() / totalBytes)
                }
            })
            // The cover is extracted from the first frame of the compressed file only once per
            // instance; if saving fails, coverPath stays empty and is passed to the publish call
            // as is.
            if (coverPath.isEmpty()) {
                val bitmap = TXVideoInfoReader.getInstance(application).getSampleImage(0, outputPath)
                val path = UrlUtils.getFilePath(application, ClipboardUtils.md5("$localVideoUri.cover") + ".jpg")
                val st = withContext(Dispatchers.IO) {
                    BitmapUtils.saveBitmap(File(path), bitmap, true)
                }
                if (st) {
                    coverPath = path
                }
            }
            val param = TXUGCPublishTypeDef.TXPublishParam().apply {
                this.signature = signature
                this.videoPath = outputPath
                this.coverPath = this@UgsvVideoUpload.coverPath
                this.fileName = ""
            }
            val publishResult = publish.publishVideo(param)
            // Throwing here fails the producer block, so first() rethrows this error to
            // startCompressAndUpload.
            if (publishResult != 0) {
                throw RuntimeException("上传错误，错误代码 $publishResult")
            }

            // Detaches the listener and cancels the publish whenever the flow ends, including on
            // coroutine cancellation.
            awaitClose {
                publish.setListener(null as TXUGCPublishTypeDef.ITXVideoPublishListener?)
                publish.canclePublish()
            }
        }.first()
    }

    suspend fun startCompressAndUpload() {
        // Loads the source into the editor; the return code decides whether processing can
        // continue, and each rejected case releases the editor before returning.
        val videoSourceResult = editer.setVideoPath(localVideoUri)
        // -100003: unsupported format, -1004: audio with more than two channels
        if (videoSourceResult == -100003) {
            uploadCallback.onError("视频处理失败，不支持的视频格式")
            editer.release()
            return
        }
        if (videoSourceResult == -1004) {
            uploadCallback.onError("视频处理失败，暂不支持非单双声道的视频格式")
            editer.release()
            return
        }
        if (videoSourceResult != 0) {
            uploadCallback.onError("视频处理失败，其他错误，错误代码：$videoSourceResult")
            editer.release()
            return
        }

        val videoInfoReader = TXVideoInfoReader.getInstance(application)
        val info = videoInfoReader.getVideoFileInfo(localVideoUri)
        if (info == null) {
            uploadCallback.onError("视频处理失败，不支持的视频格式")
            editer.release()
            return
        }
        videoInfo = info

        try {
            // The three steps run strictly in sequence, each suspending until its flow yields a
            // value or fails.
            coroutineScope {
                uploadCallback.onCompressProgress(0f)
                val compressedPath = generateCompressVideo()

                val signature = loadSignature()

                uploadCallback.onUploadProgress(0f)
                val uploadResult = uploadVideo(signature)

                uploadCallback.onUploadSuccess(uploadResult)

            }

        } catch (e: Exception) {
            // Any failure from the steps reaches the callback as its message, or an empty string
            // when the exception has none; the editor is released afterwards in finally.
            uploadCallback.onError(e.message ?: "")
        } finally {
            editer.release()
        }
    }
}
