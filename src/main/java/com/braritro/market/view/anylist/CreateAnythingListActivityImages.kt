/*
 * Compresses each picked image in order on the IO dispatcher, updating the loading dialog's
 * progress text as it goes, then appends all results to the form in one batch. Errors other than
 * cancellation become a toast, and the dialog is dismissed in every case.
 */
package com.braritro.market.view.anylist

import com.braritro.market.model.ImageUrl
import com.braritro.market.view.compose.LoadingDialog
import com.braritro.market.widget.ToastUtils2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CancellationException

/**
 * 处理多张图片
 */
internal suspend fun CreateAnythingListActivity.processSelectedImages(
    imageUrls: List<ImageUrl>,
    searchView: CustomProductFormView,
    loading: LoadingDialog
) {
    try {
        // Results are collected here and appended only after every image succeeds, so a failure
        // partway through leaves the form's list unchanged.
        val processedUrls = mutableListOf<ImageUrl>()

        imageUrls.forEachIndexed { index, imageUrl ->
            loading.setMessage("正在处理图片（${index + 1}/${imageUrls.size}）...")
            // 图片压缩
            val compressedUrl = withContext(Dispatchers.IO) {
                compressImage(imageUrl)
            }
            processedUrls.add(compressedUrl)
        }

        // 追加到表单的图片列表
        searchView.appendImageUrls(processedUrls)
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being caught by the generic
        // handler below and shown as a failure toast.
        throw e
    } catch (e: Exception) {
        ToastUtils2.show(activity, "图片处理失败: ${e.message}")
    } finally {
        // Runs on success, failure and cancellation alike.
        loading.dismiss()
    }
}
