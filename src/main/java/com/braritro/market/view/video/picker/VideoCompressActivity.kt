/*
 * Takes a picked video, shows a preview with its first frame, and on upload compresses it, fetches
 * an upload signature, publishes it through the Tencent UGC uploader and then opens the feed
 * submit screen. onCreate runs initData, which either sets txVideoInfo or finishes the activity,
 * before bindVideoInfo reads that info. startUpload chains three callbackFlow stages
 * (generateVideoSuspend, requestSignature, publishVideo) with flatMapConcat, and each stage starts
 * when the one before it emits its own kind of Success. The stages share outputPath, thumbnail and
 * publishModel, and publishModel's isProcessing flag allows one pipeline at a time.
 */
package com.braritro.market.view.video.picker

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.braritro.market.R
import com.braritro.market.app.SimpleObserver
import com.braritro.market.util.BitmapUtils
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.util.RxUtils
import com.braritro.market.util.hash
import com.braritro.market.view.feedv8.FeedBaseActivity
import com.braritro.market.widget.ToastUtils
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader
import databinding.VideoCompressBinding
import databinding.VideoPreviewBinding
import extensions.LayoutUtils
import extensions.VideoHelper
import extensions.onEachOf
import com.braritro.market.view.feedv8.FeedConfigFactory
import java.io.File
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ApiManager
import media.VideoUploadParams
import preview.VideoPreviewView
import presenter.VideoPreviewPresenter
import status.Error
import status.Progress
import status.Result
import status.Success

/**
 * Reads the intent extras video_url and video_path. The compressed file name and the cover file
 * name are both derived from video_url.
 */
class VideoCompressActivity : FeedBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.video_compress)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick)
        LayoutUtils.setupToolbar(binding.toolbar)
        title = "压缩视频"
        binding.preview.setAspectRatio(16f / 9f)
        binding.container.setAspectRatio(16f / 9f)
        binding.upload.setOnClickListener(this::onUploadClick)
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the title current, because publishVideo uses it as the upload file name
                // and the success branch uses it as the media title.
                publishModel.title = s.toString()
            }
        })
        initData()
        // initData finishes the activity when the video can't be processed
        if (isFinishing) return
        bindVideoInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The editor holds the encoder until it is released.
        videoEditer.release()
    }

    private lateinit var binding: VideoCompressBinding

    private val videoUrl by lazy { intent.getStringExtra("video_url") }
    private val videoPath by lazy { intent.getStringExtra("video_path") }
    /**
     * The name hashes videoUrl plus ".video", so the same source always maps to the same .mp4.
     * generateVideoSuspend returns an existing file at this path without compressing again.
     */
    private val outputPath by lazy {
        UrlUtils.getFilePath(
            activity,
            "${(videoUrl + ".video").hash()}.mp4"
        )
    }
    private val videoEditer by lazy { TXVideoEditer(activity.application) }
    /**
     * Assigned only when setVideoPath returns 0 and the info reader returns non-null info. Reading
     * it before then throws, and bindVideoInfo, generateVideoSuspend and the success branch all
     * read it.
     */
    private lateinit var txVideoInfo: TXVideoEditConstants.TXVideoInfo
    /**
     * The first frame taken in bindVideoInfo. publishVideo saves it as the cover when no cover
     * path is set yet, and a null value means no cover file is written.
     */
    private var thumbnail: Bitmap? = null

    private val publishModel = PublishModel()

    private fun initData() {
        // API 29 and up passes the URL extra, lower levels pass the path extra. bindVideoInfo
        // makes the same choice for the sample frame.
        val videoPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) videoUrl else videoPath
        val result: Int = videoEditer.setVideoPath(videoPath)
        // Every code except 0 shows a toast and finishes the activity, leaving txVideoInfo unset.
        // The listed codes only pick the message text.
        when (result) {
            -100003 -> {
                ToastUtils.show(activity, "视频处理失败，不支持的视频格式")
                finish()
                return
            }
            -1004 -> {
                ToastUtils.show(activity, "视频处理失败，暂不支持非单双声道的视频格式")
                finish()
                return
            }
            0 -> {
                val info = TXVideoInfoReader.getInstance(this).getVideoFileInfo(videoPath)
                // The editor can accept a path that the info reader still cannot read. That case
                // is treated like an unsupported format.
                if (info == null) {
                    ToastUtils.show(activity, "视频处理失败，不支持的视频格式")
                    finish()
                    return
                }
                txVideoInfo = info
            }
            else -> {
                ToastUtils.show(activity, "视频处理失败，其他错误，错误代码：$result")
                finish()
                return
            }
        }
    }

    /**
     * Emits Progress values, then one Success(File) or Error, and then ends. If outputPath already
     * exists, it emits only Success for that file and nothing is encoded.
     */
    private suspend fun generateVideoSuspend(): Flow<Result> =
        if (File(outputPath).exists()) flowOf(Success(File(outputPath)))
        else callbackFlow<Result> {
            // Written beside the output and renamed when done, so an unfinished file is never reused.
            val tempPath = "$outputPath.tmp.mp4"
            videoEditer.setVideoGenerateListener(object : TXVideoEditer.TXVideoGenerateListener {
                override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult) {
                    // The editor's result code is checked before the rename, so a failed encode
                    // reports the editor's own message and the temp file is never moved into
                    // place.
                    if (result.retCode != 0) {
                        trySendBlocking(Error(message = result.descMsg))
                    } else if (!File(tempPath).renameTo(File(outputPath))) {
                        trySendBlocking(Error(message = "压缩失败"))
                    } else {
                        trySendBlocking(Success(File(outputPath)))
                    }
                    // Closing the channel ends this stage, which lets flatMapConcat go on to the
                    // signature request.
                    close()
                }

                override fun onGenerateProgress(progress: Float) {
                    trySendBlocking(Progress(progress))
                }
            })
            videoEditer.setVideoBitrate(9600)
            // The cut spans 0 to the full duration read in initData, so the whole clip is encoded.
            videoEditer.setCutFromTime(0, txVideoInfo.duration)
            // 3 is the compression preset passed to the editor
            videoEditer.generateVideo(3, tempPath)
            awaitClose {
                // Clearing the listener stops editor callbacks from sending into this flow once it
                // has ended or been cancelled.
                videoEditer.setVideoGenerateListener(null)
            }
        }

    /**
     * Builds the inline player from a fresh presenter inside binding.container and shows the same
     * first frame in the player's preview image and in binding.thumbnail.
     */
    private fun bindVideoInfo() {
        val previewParams = VideoUploadParams(
            videoUrl.orEmpty(),
            publishModel.title,
            "",
            "",
            txVideoInfo.duration.toInt(),
            autoPlay = false
        )
        val previewView = VideoPreviewView(activity)
        val previewPresenter = VideoPreviewPresenter(previewView)
        previewPresenter.isEnabled = true
        previewPresenter.inflate(LayoutInflater.from(activity), binding.container)
        val previewTargetView = previewPresenter.getView()
        // -1 is MATCH_PARENT, so the player fills the container's 16:9 box.
        binding.container.addView(previewTargetView, -1, -1)
        previewPresenter.bind(previewParams)
        val image = TXVideoInfoReader.getInstance(this)
            .getSampleImage(0, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) videoUrl else videoPath)
        // Clearing Glide first means no pending Glide load on that ImageView can later replace the
        // sampled frame.
        Glide.with(activity).clear((previewPresenter.previewImage() as VideoPreviewBinding).image)
        (previewPresenter.previewImage() as VideoPreviewBinding).image.setImageBitmap(image)
        (previewPresenter.previewImage() as VideoPreviewBinding).image.scaleType = ImageView.ScaleType.FIT_CENTER
        binding.thumbnail.setImageBitmap(image)
        thumbnail = image
    }

    private fun onNavigationClick(v: View) {
        onBackPressed()
    }

    private fun onUploadClick(v: View) {
        startUpload()
    }

    private fun startUpload() {
        // A second tap while a run is active is ignored. The flag is reset only in onCompletion.
        if (publishModel.isProcessing) return
        publishModel.isProcessing = true
        val progressDialog = ComposeDialogs.showLoadingDialog(activity, "开始压缩视频", false)
        lifecycleScope.launch {
            // Compression progress 0.42 formats with "0%" as "42%" in the dialog. A Success(File)
            // then starts the signature request, and a Success(String) then starts the upload.
            generateVideoSuspend()
                .onEachOf(Progress::class.java) {
                    progressDialog.setMessage("压缩进度 " + DecimalFormat("0%").format(it.progress))
                }
                .flatMapConcat {
                    // Progress and Error values pass through unchanged, so they still reach the
                    // later steps and collect.
                    if (it !is Success<*> || it.data !is File) {
                        flowOf(it)
                    } else {
                        progressDialog.setMessage("压缩完成，准备上传")
                        requestSignature()
                    }
                }
                .flatMapConcat {
                    // Only requestSignature emits a String, so this branch always follows a
                    // successful signature request.
                    val data = (it as? Success<*>)?.data
                    if (data is String) publishVideo(data) else flowOf(it)
                }
                .onEachOf(Progress::class.java) {
                    progressDialog.setMessage("上传进度 " + DecimalFormat("0%").format(it.progress))
                }
                .catch {
                    ToastUtils.showError(activity, it)
                }
                .onCompletion {
                    progressDialog.dismiss()
                    publishModel.isProcessing = false
                }
                .collect { result ->
                    if (result is Error) {
                        val throwable = result.throwable
                        if (throwable == null) {
                            ToastUtils.show(activity, result.message)
                        } else {
                            ToastUtils.showError(activity, throwable)
                        }
                    } else if (result is Success<*>) {
                        val data = result.data
                        // publishVideo can emit Success(null), and that value matches no branch
                        // here, so it ends the run with no message.
                        if (data is TXUGCPublishTypeDef.TXPublishResult) {
                            if (data.retCode == 0) {
                                ToastUtils.show(activity, "上传成功")
                                val mediaInfo = VideoHelper.buildMediaInfo(
                                    data.videoURL,
                                    publishModel.title.orEmpty(),
                                    data.coverURL,
                                    txVideoInfo.duration
                                )
                                val part = FeedConfigFactory.feedPartBuilder()
                                    .mediaInfo(mediaInfo)
                                    .mediaUrl(data.videoURL)
                                    .build()
                                val config = FeedConfigFactory.feedBuilder(activity).build()
                                ActionManager.startSubmitFeedActivity(activity, config, part)
                                // The activity closes only after a retCode of 0. Any other code
                                // leaves the screen open so the user can try again.
                                finish()
                            } else {
                                ToastUtils.show(activity, "上传失败 $data")
                            }
                        }
                    }
                }
        }
    }

    /**
     * Wraps the Rx signature call. It emits Success(signature) on each onNext and closes on
     * completion. An error becomes Error(throwable) and also closes the flow.
     */
    private suspend fun requestSignature(): Flow<Result> = callbackFlow<Result> {
        val subscription = ApiManager.getInstance().getUgsvSignature()
            .compose(RxUtils.applySchedulers())
            .doOnCompleted { close() }
            .subscribe(object : SimpleObserver<String>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    trySendBlocking(Error(throwable = e))
                    close()
                }

                override fun onNext(t: String) {
                    super.onNext(t)
                    trySendBlocking(Success(t))
                }
            })
        awaitClose {
            // Unsubscribing when the collector stops drops the pending request.
            subscription.unsubscribe()
        }
    }

    /**
     * Emits upload Progress, then Success with the publish result, and then closes.
     */
    private suspend fun publishVideo(signature: String): Flow<Result> = callbackFlow<Result> {
        val publish = TXUGCPublish(activity.applicationContext, "customID")
        publish.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                // 512 of 2048 bytes gives 0.25, which the dialog shows as "25%".
                trySendBlocking(Progress(uploadBytes / totalBytes.toFloat()))
            }

            override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult?) {
                trySendBlocking(Success(result))
                close()
            }
        })
        // The cover is written only once per screen. After that, coverPath is non-empty, so a
        // later upload attempt reuses the saved file.
        if (publishModel.coverPath.isEmpty() && thumbnail != null) {
            val coverPath = UrlUtils.getFilePath(
                activity,
                "${(videoUrl + ".cover").hash()}.jpg"
            )
            // The bitmap is written on the IO dispatcher, so encoding the JPEG does not block the
            // main thread that the flow runs on.
            withContext(Dispatchers.IO) {
                BitmapUtils.saveBitmap(File(coverPath), thumbnail, true)
            }
            publishModel.coverPath = coverPath
        }
        val param = TXUGCPublishTypeDef.TXPublishParam().apply {
            this.signature = signature
            videoPath = outputPath
            coverPath = publishModel.coverPath
            // An empty title falls back to a fixed name, because the file name is set from the
            // title.
            fileName = publishModel.title.ifEmpty { "测试视频" }
        }
        publish.publishVideo(param)
        // Runs on normal close and on cancellation alike. It detaches the listener and calls
        // canclePublish on the uploader.
        awaitClose {
            publish.setListener(null)
            publish.canclePublish()
        }
    }

    companion object

}

/** What the compressor uploads: the video's title, its saved cover, and whether a run is going on. */
class PublishModel {
    var title: String = ""
    var coverPath: String = ""
    /**
     * Set to true by startUpload and reset in the flow's onCompletion.
     */
    var isProcessing: Boolean = false
}
