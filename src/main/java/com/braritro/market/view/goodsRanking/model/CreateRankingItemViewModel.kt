/*
 * Holds the editable state of one goods entry in a ranking list and submits it. The state is a
 * goods id, title, cover, reason, images and feed/edit flags, kept in a StateFlow. setGoodsInfo
 * seeds the state, and selectImages opens a picker whose result flows through onImagesPicked into
 * uploadImages, which stores the processed image list. addGoodsToRaningList uploads any images
 * that are still local, then calls one of four API endpoints depending on isFeed and isEdit. Every
 * state change goes through updateUiState.
 */
package com.braritro.market.view.goodsRanking.model

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import com.braritro.market.extend.await
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.ImageUploadOption
import com.braritro.market.model.ImageUrl
import com.braritro.market.network.CoolApkRuntimeException
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ImageUploader
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.LoadingDialog
import com.braritro.market.view.photo.preview.PreviewConfig
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import rx.Observable
import com.braritro.market.app.EmptySubscriber

class CreateRankingItemViewModel : ViewModel() {

    /**
     * The state is replaced as a whole value through updateUiState rather than mutated in place.
     */
    val uiState = MutableStateFlow(RankingItemUiState())

    private fun fillGoodsInfo(
        goods: FeedGoods,
        feedId: String,
        uiData: RankingItemUiState
    ): RankingItemUiState {
        // The same goods id keeps the reason, images and flags and refreshes only the goods
        // fields. A different id starts from a default state, so a reason typed for goods "5" is
        // lost when goods "6" is set.
        return if (goods.id == uiData.goodsId) {
            uiData.copy(
                goodsId = goods.id ?: "",
                goodsTitle = goods.title ?: "",
                goodsCover = goods.cover ?: "",
                feedId = feedId,
            )
        } else {
            RankingItemUiState(
                goodsId = goods.id ?: "",
                goodsTitle = goods.title ?: "",
                goodsCover = goods.cover ?: "",
                feedId = feedId,
            )
        }
    }

    private fun uploadImages(
        activity: Activity,
        pathList: List<String>
    ) {
        // Paths starting with "/" are made absolute so they can match the sourceUrl keys of images
        // processed earlier; other paths pass through unchanged.
        val absolutePaths = pathList.map {
            if (it.startsWith("/")) UrlUtils.toAbsoluteUrl(it) else it
        }
        // 已经处理过的图片直接复用
        val oldUrlMap = uiState.value.imageList?.filter { absolutePaths.contains(it.sourceUrl) }
            ?.associateBy { it.sourceUrl } ?: emptyMap()
        val progress = ComposeDialogs.showLoadingDialog(activity, "正在处理...")
        // Reused images also pass through doOnNext, so the counter reaches totalSize even when
        // nothing is uploaded.
        val totalSize = pathList.size

        var currentIndex = 0
        // flatMap merges its inner streams, so the order of the emitted list follows completion
        // rather than the input order.
        Observable.from(absolutePaths)
            .flatMap { path ->
                if (oldUrlMap.containsKey(path)) Observable.just(oldUrlMap.getValue(path))
                else ImageUploader.upload(activity, path!!, 0)
            }
            .subscribeOn(RxSchedulers.ioScheduler())
            .observeOn(RxSchedulers.mainThread())
            .doOnNext {
                // The counter is only touched after observeOn, so its increments and the dialog
                // update run on the main thread.
                currentIndex++
                progress.setMessage("正在处理图片（$currentIndex/$totalSize）")
            }
            .toList()
            .doOnTerminate { dismissProgress(progress) }
            .subscribe(object : EmptySubscriber<List<ImageUrl>>() {
                // On error toList emits nothing, so the previous image list stays in the state.
                override fun onError(e: Throwable) {
                    ToastUtils2.showError(activity, e)
                }

                override fun onNext(imageUrlList: List<ImageUrl>) {
                    // Replaces the whole list, so images deselected in the picker are dropped.
                    updateUiState { copy(imageList = imageUrlList) }
                }
            })
    }

    /**
     * Any exception from dismiss is swallowed so that terminal handling cannot throw.
     */
    private fun dismissProgress(progress: LoadingDialog) {
        try {
            progress.dismiss()
        } catch (ignored: Exception) {
        }
    }

    private fun onImagesPicked(
        context: Context,
        imageList: List<ImageUrl>
    ) {
        // The context must resolve to an Activity; the !! throws otherwise.
        val activity = ContextUtils.getActivity(context)!!
        val pathList = imageList.map { it.sourceUrl }
        uploadImages(activity, pathList)
    }

    fun setGoodsInfo(
        feedGoods: FeedGoods,
        feedId: String
    ) {
        updateUiState { fillGoodsInfo(feedGoods, feedId, this) }
    }

    fun selectImages(context: Context) {
        val uiData = uiState.value
        // Limits the picker to 9 images with video disabled; the current list is passed as the
        // existing selection.
        val config = PreviewConfig(9, enableVideo = false)
        ActionManagerCompat.pickImages(
            context,
            config,
            uiData.imageList
        ) { onImagesPicked(context, it) }
    }

    fun updateUiState(callback: RankingItemUiState.() -> RankingItemUiState) {
        val tmp = uiState.value
        val uiData = callback(tmp)
        // Emits only when the callback returns a value not equal to the current one.
        if (tmp != uiData) uiState.value = uiData
    }

    /**
     * Validation and network errors both come back as a failed Result. statusMessage reports
     * progress before the upload and before the submit.
     */
    suspend fun addGoodsToRaningList(statusMessage: (String) -> Unit): Result<Unit> {
        return runCatching {
            val uiData = uiState.value ?: throw RuntimeException("数据没准备好")
            if (uiData.reason.isBlank()) {
                throw CoolApkRuntimeException("请添加推荐理由")
            }

            val imageList = uiData.imageList
            // A compressedUrl without an "http" prefix marks a local file that still needs
            // uploading.
            val uploadList =
                imageList.filter { !(it.compressedUrl ?: "").startsWith("http") }
            val uploadData = uploadList.map {
                ImageUploadOption.create(
                    it.compressedUrl ?: "", "feed",
                    "FEED", null
                )
            }.toList()
            // With nothing to upload, the remote sourceUrls are used directly.
            val imageResultList = if (uploadData.isEmpty()) {
                imageList.filter { it.sourceUrl.startsWith("http") }.map { it.sourceUrl }
            } else {
                statusMessage("正在上传图片")
                val result = withContext(Dispatchers.IO) {
                    ApiManager.api().uploadImages(uploadData).toList().await()
                }
                // Each pair maps an uploaded local path to the address returned for it.
                val resultMap = result.associate { it.first to it.second }
                // Uploaded images take their returned address, already-remote ones keep theirs,
                // and anything still not http-prefixed is filtered out.
                imageList.map {
                    val compressedUrl = it.compressedUrl ?: ""
                    // 已上传的图片换成返回的地址
                    resultMap[compressedUrl] ?: compressedUrl
                }.filter { it.startsWith("http") }
            }
            statusMessage("正在提交，请稍后...")
            withContext(Dispatchers.IO) {
                // isFeed selects the feed API or the goods-list API, and isEdit selects editing or
                // adding. Pictures are sent as one comma-joined string.
                if (uiData.isFeed) {
                    val part = FeedMultiPart.builder().id(uiData.feedId).type("feed")
                        .message(uiData.reason).goodsListId(uiData.goodsListId)
                        .extraUrl("/goods/" + uiData.goodsId)
                        .pic(imageResultList.joinToString(","))
                        .build()
                    val observer = if (uiData.isEdit) {
                        ApiManager.api().editFeed(part)
                    } else {
                        ApiManager.api().addFeed(part)
                    }
                    // Maps the response through the shared mapper before awaiting, so a failed
                    // response becomes an exception inside runCatching.
                    observer.map(RxSchedulers.responseMapper()).await()
                } else {
                    val observer = if (uiData.isEdit) {
                        ApiManager.api().editGoodsList(
                            uiData.goodsListId,
                            uiData.goodsId,
                            uiData.reason,
                            imageResultList.joinToString(",")
                        )
                    } else {
                        ApiManager.api().addGoodsList(
                            uiData.goodsListId,
                            uiData.goodsId,
                            uiData.reason,
                            imageResultList.joinToString(",")
                        )
                    }
                    observer.map(RxSchedulers.responseMapper()).await()
                }
            }
        }
    }
}
