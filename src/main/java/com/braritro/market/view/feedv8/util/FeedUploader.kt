/*
 * Turns a draft feed post into a submitted one. It uploads a package logo, downloads remote
 * images, compresses them, uploads the images and any local video, rewrites image references in
 * article or rating text, and then asks the server to add or edit the feed. uploadFeed runs these
 * steps in a fixed order on its own coroutine and returns an UploadJob at once. Progress, errors
 * and the final result reach callers through job.emit, and job.update receives the intermediate
 * part after most steps. Several steps assign into the list returned by imageUriList() instead of
 * building a new list, and later steps read that list again.
 */
package com.braritro.market.view.feedv8.util

import android.net.Uri
import android.os.Bundle
import com.braritro.market.ThemeManager
import com.braritro.market.TextSizeManager
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.extend.MediaInfoBuilder
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.ImageUploadOption
import com.braritro.market.model.ImageUrl
import com.braritro.market.network.Result
import com.braritro.market.util.BitmapUtils
import com.braritro.market.util.PhotoUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.UgsvVideoUpload
import com.braritro.market.util.UploadCallback
import com.braritro.market.util.UploadResult
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.feedv8.ArticleImage
import com.braritro.market.view.feedv8.ArticleModel
import com.braritro.market.view.feedv8.ArticleModelUtils
import com.braritro.market.view.feedv8.ArticleNative
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first

object FeedUploader {

    /**
     * Emits a Compressing state with the index and total for each image. It compresses the image
     * with the part's compress flags, passes the result through prepareLiveVideo with its index,
     * and writes it back at the same position. The rebuilt part carries the new entries only
     * through those assignments.
     */
    private suspend fun compressImage(multiPart: FeedMultiPart, job: UploadJob): FeedMultiPart {
        val list = multiPart.imageUriList()
        for (i in list.indices) {
            job.emit(UploadState.Compressing(i, list.size))
            val url = list[i]
            val flags = multiPart.compressFlag()
            val compressed = ImageUploadUtils.compressImage(url, flags)
            list[i] = ImageUploadUtils.prepareLiveVideo(compressed, i)
        }
        return multiPart.newBuilder().build()
    }

    /**
     * Handles only entries that needsDownload selects. Each one's sourceUrl is downloaded on the
     * IO dispatcher to a local path, and the entry is replaced by one whose compressedUrl is that
     * file URL. The new entry keeps sourceUrl and uploadDir and gets HDR flag 1 or 0 from
     * isHdrImage. The blocking single() rethrows a download failure, which ends the pipeline in
     * uploadFeed's handler.
     */
    private suspend fun downloadImage(multiPart: FeedMultiPart): FeedMultiPart {
        val list = multiPart.imageUriList()
        for (i in list.indices) {
            val imageUrl = list[i]
            if (!imageUrl.needsDownload(multiPart)) {
                continue
            }
            val file = withContext(Dispatchers.IO) {
                val localFilePath =
                    BitmapUtils.getFilePath(ThemeManager.getApplication(), imageUrl.sourceUrl)
                val sourceUrl = imageUrl.sourceUrl
                PhotoUtils.download(sourceUrl, localFilePath).toBlocking().single()
            }
            list[i] = ImageUrl.create(
                imageUrl.sourceUrl,
                UrlUtils.fileUrl(file.absolutePath),
                imageUrl.uploadDir,
                if (ImageUrlUtils.isHdrImage(imageUrl.sourceUrl)) 1 else 0
            )
        }
        return multiPart
    }

    // Remote images that are not yet stored in this feed's upload directory
    private fun ImageUrl.needsDownload(multiPart: FeedMultiPart): Boolean {
        val uri = compressedUrl
        return uri != null && uri.startsWith("http") && !uri.contains(multiPart.uploadDir())
    }

    private fun replaceArticleImages(multiPart: FeedMultiPart): FeedMultiPart {
        val list = multiPart.imageUriList()
        // associateBy keeps the last entry when two entries share a sourceUrl.
        val map = list.associateBy { it.sourceUrl }
        // Each native or image item with a non-empty sourceUrl that matches an uploaded entry
        // takes that entry's compressedUrl. Items without a match are left as they were.
        val modelList = ArticleModel.parse(multiPart.message()).toMutableList()
        for (i in modelList.indices) {
            val item = modelList[i]
            if (item is ArticleNative && item.sourceUrl.isNotEmpty()) {
                val url = map[item.sourceUrl]
                if (url != null) {
                    modelList[i] = item.copy(compressedUrl = url.compressedUrl.orEmpty())
                }
            } else if (item is ArticleImage && item.sourceUrl.isNotEmpty()) {
                val url = map[item.sourceUrl]
                if (url != null) {
                    modelList[i] = item.copy(compressedUrl = url.compressedUrl.orEmpty())
                }
            }
        }
        // The first Top item supplies the title and the cover, and the cover falls back to
        // sourceUrl when compressedUrl is empty. pic is set to empty here, which drops the comma
        // list that uploadImage built.
        val top = modelList.firstOrNull { it.type == ArticleModel.Type.Top } as ArticleNative?
        return multiPart.newBuilder()
            .pic("")
            .message(ArticleModelUtils.toMessage(modelList))
            .messageTitle(top?.title.orEmpty())
            .messageCover(top?.compressedUrl?.ifEmpty { top.sourceUrl }.orEmpty())
            .build()
    }

    private fun replaceCommentImages(multiPart: FeedMultiPart): FeedMultiPart {
        val map = multiPart.imageUriList().associateBy { it.sourceUrl }
        // If all three rating picture fields are empty, the part comes back unchanged and keeps
        // its pic list.
        if (multiPart.commentGoodPic().isEmpty() &&
            multiPart.commentBadPic().isEmpty() &&
            multiPart.commentGeneralPic().isEmpty()
        ) {
            return multiPart
        }
        fun replace(rating: String): String {
            return rating.split(",")
                .filterNot { it.isBlank() }
                .map { if (map.containsKey(it)) map[it]!!.compressedUrl else it }
                .joinToString(",")
        }

        val goodPic = replace(multiPart.commentGoodPic())
        val badPic = replace(multiPart.commentBadPic())
        val generalPic = replace(multiPart.commentGeneralPic())
        return FeedMultiPart.builder(multiPart)
            .pic("")
            .commentGoodPic(goodPic)
            .commentBadPic(badPic)
            .commentGeneralPic(generalPic)
            .build()
    }

    private suspend fun uploadImage(multiPart: FeedMultiPart, job: UploadJob): FeedMultiPart {
        // The anonymous flag reaches every upload option through this shared Bundle.
        val extras = Bundle()
        if (multiPart.isAnonymous) {
            extras.putBoolean("extra_anonymous", true)
        }
        val imageUrls = multiPart.imageUriList()
        val options = imageUrls.map { item ->
            val dir =
                if (item.uploadDir.isNullOrEmpty()) multiPart.uploadDir() else item.uploadDir
            // The sign is forced to 0 when HDR is supported and the hdr_watermark setting is on.
            // Otherwise each entry's own HDR sign is used.
            val signHDR = if (TextSizeManager.isHdrSupported() &&
                ThemeManager.getInstance().getBoolean("hdr_watermark")
            ) {
                0
            } else item.getHDRSign()
            ImageUploadOption.create(
                item.compressedUrl, dir, "FEED", extras, signHDR, item.liveVideoUrl
            )
        }
        return withContext(Dispatchers.IO) {
            if (multiPart.imageUriList().isNotEmpty()) {
                // Emits on Main because this block runs on IO. The launch is a child of the
                // withContext scope, so withContext does not return until it finishes.
                launch(Dispatchers.Main) {
                    job.emit(UploadState.Uploading(0, multiPart.imageUriList().size))
                }
            }
            ApiManager.getInstance().uploadImages(options)
                .doOnNext {
                    // Each emission pairs a local compressedUrl with the server URL. A server URL
                    // that does not start with "http" throws, which fails the whole image upload.
                    if (it.second?.startsWith("http") != true) {
                        throw RuntimeException("图片上传失败，请重试")
                    }
                }
                .doOnNext {
                    val imageUrls = multiPart.imageUriList()
                    // The emission is matched back to its entry by compressedUrl, and the entry is
                    // replaced with its sourceUrl plus the uploaded URL. Once an entry is
                    // replaced, its compressedUrl no longer matches the local path.
                    val index = imageUrls.indexOfFirst { item ->
                        item.compressedUrl == it.first
                    }
                    if (index >= 0) {
                        imageUrls[index] =
                            ImageUrl.create(imageUrls[index].sourceUrl, it.second)
                        launch(Dispatchers.Main) {
                            job.emit(UploadState.Uploading(index, imageUrls.size))
                        }
                    }
                }
                .all { true }
                .defaultIfEmpty(true)
                .map {
                    // pic becomes the comma-joined compressedUrls. Uploaded entries contribute
                    // their server URLs, and any unmatched entry keeps its previous value.
                    val pic = multiPart.imageUriList()
                        .mapNotNull { item ->
                            item.compressedUrl
                        }
                        .joinToString(",")
                    FeedMultiPart.builder(multiPart).pic(pic).build()
                }
                .toBlocking().single()
        }
    }

    private suspend fun uploadLogo(multiPart: FeedMultiPart): FeedMultiPart {
        // Acts only when extraPic is a "package" URI. It loads a bitmap for that package name,
        // saves it to a local file, uploads the file on IO and stores the returned URL as
        // extraPic.
        val packageUri = Uri.parse(multiPart.extraPic())
        if (!packageUri.isPackageUri()) {
            return multiPart
        }
        val packageName = packageUri.schemeSpecificPart
        val application = ThemeManager.getApplication()
        val bitmap = BitmapUtils.loadBitmap(application, packageName)
        val file = File(BitmapUtils.getFilePath(application, packageName))
        val extraPic = withContext(Dispatchers.IO) {
            BitmapUtils.saveBitmap(file, bitmap, true)
            ApiManager.getInstance().uploadFile(file).toBlocking().single().second
        }
        return FeedMultiPart.builder(multiPart).extraPic(extraPic).build()
    }

    private fun Uri?.isPackageUri() =
        this != null && "package" == scheme

    private suspend fun uploadMultiPart(multiPart: FeedMultiPart): Result<Entity> {
        // A non-empty id edits the existing feed, and an empty id adds a new one.
        val observable = if (multiPart.id().isNotEmpty()) {
            ApiManager.getInstance().editFeed(multiPart)
        } else {
            ApiManager.getInstance().addFeed(multiPart)
        }
        return withContext(Dispatchers.IO) {
            observable.observeOn(RxSchedulers.ioScheduler()).toBlocking().single()
        }
    }

    private suspend fun uploadVideo(multiPart: FeedMultiPart, job: UploadJob): FeedMultiPart {
        // A part without a local video URL is returned unchanged.
        val localVideoUrl = FeedImageUtils.localVideoUrl(multiPart) ?: return multiPart
        // Bridges the callback-based uploader to a suspend call. onSuccess sends the part with the
        // media info and URL and then closes the flow. onError closes it with an exception, which
        // first() rethrows.
        val feedChannel = channelFlow<FeedMultiPart> {
            val helper = UgsvVideoUpload(
                localVideoUrl,
                object : UploadCallback {
                    override fun onCompressProgress(progress: Float) {
                        job.emit(UploadState.CompressProgress(progress))
                    }

                    override fun onUploadProgress(progress: Float) {
                        job.emit(UploadState.UploadProgress(progress))
                    }

                    override fun onSuccess(result: UploadResult) {
                        val mediaInfo = MediaInfoBuilder.build(
                            result.url, "", result.duration, result.size
                        )
                        val feed = multiPart.newBuilder()
                            .mediaInfo(mediaInfo)
                            .mediaUrl(result.url)
                            .build()
                        // trySendBlocking is used because the callback methods are not suspending.
                        trySendBlocking(feed)
                        close()
                    }

                    override fun onError(error: String) {
                        close(RuntimeException(error))
                    }
                }
            )
            helper.startCompressAndUpload()
            // Keeps the producer open until one of the callbacks closes the channel.
            awaitClose { }
        }
        // first() returns the single part sent by onSuccess and cancels the flow after it.
        return feedChannel.first()
    }

    suspend fun uploadFeed(multiPart: FeedMultiPart): UploadJob {
        val job = UploadJob()
        // Any exception thrown by a step becomes an Error state, and the remaining steps do not
        // run.
        val handler = CoroutineExceptionHandler { _, e ->
            job.emit(UploadState.Error(e))
        }
        // The new Job is not tied to the caller's scope. uploadFeed therefore returns the job
        // immediately, and the upload continues even if the calling coroutine is cancelled.
        CoroutineScope(Job()).launch(Dispatchers.Main + handler) {
            job.emit(UploadState.Preparing)

            // upload logo
            var temp = multiPart
            temp = uploadLogo(temp)
            job.update(temp)

            // download
            temp = downloadImage(temp)

            // compress image
            temp = compressImage(temp, job)
            job.update(temp)

            // upload image
            temp = uploadImage(temp, job)
            job.update(temp)

            // Checked after the image steps, using the part those steps produced.
            if (FeedImageUtils.localVideoUrl(temp) != null) {
                // upload video
                temp = uploadVideo(temp, job)
                job.update(temp)
            }

            job.emit(UploadState.Status("正在提交..."))
            // HTML articles get their image references rewritten inside the message. Rating feeds
            // get theirs rewritten in the three comment picture lists, and other parts are
            // submitted as they are.
            temp = if (temp.isHtmlArticle()) {
                replaceArticleImages(temp)
            } else if (temp.type() == "rating" && !temp.isHtmlArticle()) {
                replaceCommentImages(temp)
            } else {
                temp
            }

            // upload feed
            val result = uploadMultiPart(temp)
            // Finished carries the Result returned by the add or edit call.
            job.emit(UploadState.Finished(result))
        }
        return job
    }
}
