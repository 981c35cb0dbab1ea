/*
 * Turns a comma-separated path string into ImageUrl entries, picks out the entries whose path is
 * not yet an http address, and uploads a list on the IO dispatcher, returning the resulting http
 * URLs wrapped in a Result. The output of toImageUrls can go through filterLocalImages before
 * uploadImages. Uploading blocks on the account manager's upload stream and stops at the first
 * item whose returned path is not http.
 */
package com.braritro.market.view.anylist

import android.os.Bundle
import com.braritro.market.manager.AccountManager
import com.braritro.market.model.ImageUploadOption
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.AppLogger
import com.braritro.market.util.UrlUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 产品图上传工具。
 * 把逗号分隔的路径串转为 [com.braritro.market.model.ImageUrl],
 * 本地图批量上传, 返回上传后的 http URL 列表。
 */
object ProductAlbumImageUploader {

    fun toImageUrls(localPaths: String): List<ImageUrl> {
        if (localPaths.isEmpty()) return emptyList()
        // Blank pieces are dropped, so "/p/a.jpg, ,b.jpg" yields two entries: "/p/a.jpg" and
        // "b.jpg".
        val urls = localPaths.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        return urls.map { url ->
            if (url.startsWith("http")) {
                // Remote addresses use the same string for both arguments and carry no tag.
                ImageUrl.create(url, url)
            } else {
                // 以 "/" 开头的本地路径需要转换后再使用
                ImageUrl.create(url, if (url.startsWith("/")) UrlUtils.toFileUri(url) else url, "feed_product_album")
            }
        }
    }

    fun filterLocalImages(imageUrls: List<ImageUrl>): List<ImageUrl> {
        // Prefers compressedUrl and falls back to sourceUrl; the !! throws if both are null.
        return imageUrls.filter { imageUrl ->
            (imageUrl.compressedUrl ?: imageUrl.sourceUrl)!!.let { url ->
                !url.startsWith("http")
            }
        }
    }

    /**
     * 上传图片列表并返回上传后的 URL 列表。
     */
    suspend fun uploadImages(
        imageUrls: List<ImageUrl>,
        onProgress: ((current: Int, total: Int) -> Unit)?
    ): Result<List<String>> = withContext(Dispatchers.IO) {
        // An empty list returns success at once, without any upload call.
        if (imageUrls.isEmpty()) {
            return@withContext Result.success(emptyList<String>())
        }

        try {
            AppLogger.d("ProductAlbumImageUploader", "开始上传产品图片，数量: ${imageUrls.size}")

            val someExtraData = Bundle()

            // Each image contributes its compressed path, or its source path if there is none.
            val options = ImageUploadOption.ImageUrlToImageUploadOption(
                imageUrls.map { it.compressedUrl ?: it.sourceUrl },
                "feed_product_album",
                "FEED",
                someExtraData
            )

            val resultList = mutableListOf<String>()
            var uploadedCount = 0

            // toBlocking holds this IO thread until the stream ends; in each pair, second is the
            // returned path and first appears only in the error message.
            AccountManager.getInstance().uploadImages(options, null)
                .toBlocking()
                .forEach { result ->
                    val path = result.second
                    if (!path.isNullOrEmpty() && path.startsWith("http")) {
                        resultList.add(path)
                        uploadedCount++
                        AppLogger.d(
                            "ProductAlbumImageUploader",
                            "图片上传进度: $uploadedCount/${imageUrls.size}, URL: $path"
                        )
                        // Progress is reported from the IO thread, counted against the input size.
                        onProgress?.invoke(uploadedCount, imageUrls.size)
                    } else {
                        // Throwing ends the loop and reaches the catch below, so URLs already
                        // collected are discarded and a failure is returned.
                        throw Exception("图片上传失败: ${result.first}")
                    }
                }

            AppLogger.d(
                "ProductAlbumImageUploader",
                "图片上传完成，成功: ${resultList.size}/${imageUrls.size}"
            )

            Result.success(resultList)
        } catch (e: Exception) {
            AppLogger.e("ProductAlbumImageUploader", "图片上传失败", e)
            Result.failure(e)
        }
    }
}
