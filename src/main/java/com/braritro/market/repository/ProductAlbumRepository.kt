/*
 * Creates and edits product albums through a Retrofit API and turns each JSON reply into a
 * ProductAlbum. A process-wide singleton lazily builds its HTTP client, base URL and Gson from
 * ApiManager and HttpClientFactory on first API use. Each public suspend call runs on the IO
 * dispatcher. It flattens the request's item list into indexed form fields, sends the request and
 * parses the body with parseAlbum. Errors are logged and returned as kotlin.Result failures rather
 * than rethrown.
 */
package com.braritro.market.repository

import com.braritro.market.manager.ApiManager
import com.braritro.market.model.ProductAlbum
import com.braritro.market.model.ProductAlbumItem
import com.braritro.market.model.ProductAlbumRequest
import com.braritro.market.network.ClientException
import com.braritro.market.network.HttpClientFactory
import com.braritro.market.network.Result
import com.braritro.market.remote.ProductAlbumApi
import com.braritro.market.util.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class ProductAlbumRepository {

    /**
     * These lazy values resolve on first access, so the shared managers are only read when the
     * first request is made.
     */
    private val okHttpClient: OkHttpClient by lazy { provideOkHttpClient() }
    private val baseUrl: String by lazy { provideBaseUrl() }
    private val gson: Gson by lazy { createGson() }
    private val productAlbumApi: ProductAlbumApi by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .build()
            .create(ProductAlbumApi::class.java)
    }

    companion object {
        @Volatile
        private var instance: ProductAlbumRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second null
         * check inside synchronized stops two threads creating separate instances.
         */
        fun getInstance(): ProductAlbumRepository =
            instance ?: synchronized(this) {
                instance ?: ProductAlbumRepository().also { instance = it }
            }

        private fun provideBaseUrl(): String {
            return ApiManager.getInstance().apiConfig.baseUrl
        }

        private fun provideOkHttpClient(): OkHttpClient {
            return HttpClientFactory.getInstance().coolMarketHttpClient
        }

        private fun createGson(): Gson {
            return ApiManager.getInstance().gson
        }
    }

    /**
     * 解析API响应为 ProductAlbum 对象
     */
    private fun parseAlbum(responseBody: String): ProductAlbum {
        // A TypeToken keeps the generic Result<JsonElement> type, which erasure would otherwise
        // lose when Gson deserializes.
        val resultType = object : TypeToken<Result<JsonElement>>() {}.type
        val result = gson.fromJson<Result<JsonElement>>(responseBody, resultType)
        // A non-null value from checkResult is thrown here; both public methods catch it and
        // return it as a failure.
        result.checkResult()?.let { throw it }
        val data = result.data
        // Cases: data "abc" becomes ProductAlbum("abc"), an object maps field by field, and an
        // array, number or absent data falls back to parsing the whole body as a ProductAlbum.
        return if (data != null && !data.isJsonNull) {
            when {
                data.isJsonPrimitive && data.asJsonPrimitive.isString ->
                    ProductAlbum(data.asString)
                data.isJsonObject ->
                    gson.fromJson(data, ProductAlbum::class.java)
                else ->
                    gson.fromJson(responseBody, ProductAlbum::class.java)
            }
        } else {
            gson.fromJson(responseBody, ProductAlbum::class.java)
        }
    }

    /**
     * 将产品条目列表转换为 API 表单参数 Map
     * 格式: productItems[0][id], productItems[0][level], ...
     */
    private fun buildProductItemParams(items: List<ProductAlbumItem>): Map<String, String> {
        val params = mutableMapOf<String, String>()
        // The index is the list position, so keys stay aligned even when an id is skipped. For
        // example, with items [new, existing "7"], item 0 has no id key and item 1 gets
        // productItems[1][id]=7. Each item yields seven keys, or eight with an id.
        items.forEachIndexed { index, item ->
            if (item.id.isNotEmpty()) {
                params["productItems[$index][id]"] = item.id
            }
            params["productItems[$index][level]"] = item.level.toString()
            params["productItems[$index][item_id]"] = item.itemId
            params["productItems[$index][item_logo]"] = item.itemLogo
            params["productItems[$index][item_name]"] = item.itemName
            params["productItems[$index][item_description]"] = item.itemDescription
            params["productItems[$index][item_images]"] = item.itemImages
            params["productItems[$index][display_order]"] = item.displayOrder.toString()
        }
        return params
    }

    /**
     * 创建产品清单
     *
     * @param request 创建清单的请求参数
     * @return 成功时返回包含 ProductAlbum 的 Result
     */
    suspend fun createProductAlbum(request: ProductAlbumRequest): kotlin.Result<ProductAlbum> = withContext(Dispatchers.IO) {
        try {
            AppLogger.i("ProductAlbumRepository", "创建产品清单: title=${request.title}, type=${request.albumType}")
            val productItemParams = buildProductItemParams(request.productItems)
            val response = productAlbumApi.createProductAlbum(
                request.title,
                request.description,
                request.albumType,
                productItemParams
            )
            if (response.isSuccessful) {
                // A successful response with no body is treated as an error with code 0 instead of
                // being parsed.
                val responseBody = response.body()?.string()
                    ?: throw ClientException(0, "响应体为空")
                AppLogger.i("ProductAlbumRepository", "创建成功: $responseBody")
                kotlin.Result.success(parseAlbum(responseBody))
            } else {
                val errorMsg = "创建失败，状态码: ${response.code()}"
                AppLogger.e("ProductAlbumRepository", errorMsg)
                // The exception is thrown inside the try, so it is logged again in the catch and
                // returned as a failure.
                throw ClientException(response.code(), errorMsg)
            }
        } catch (e: Exception) {
            AppLogger.e("ProductAlbumRepository", "创建产品清单异常", e)
            kotlin.Result.failure(e)
        }
    }

    /**
     * 编辑产品清单
     *
     * @param request 编辑清单的请求参数（必须包含有效的 id）
     * @return 成功时返回包含 ProductAlbum 的 Result
     */
    suspend fun editProductAlbum(request: ProductAlbumRequest): kotlin.Result<ProductAlbum> {
        // Same flow as createProductAlbum, except that an album id is required first.
        return withContext(Dispatchers.IO) {
            try {
                // A missing id returns a failure straight away, with no network call and no log
                // entry.
                val albumId = request.id
                    ?: return@withContext kotlin.Result.failure(ClientException(0, "清单ID不能为空"))
                AppLogger.i("ProductAlbumRepository", "编辑产品清单: id=$albumId, title=${request.title}")
                val productItemParams = buildProductItemParams(request.productItems)
                val response = productAlbumApi.editProductAlbum(
                    albumId,
                    request.title,
                    request.description,
                    request.albumType,
                    productItemParams
                )
                if (response.isSuccessful) {
                    val responseBody = response.body()?.string()
                        ?: throw ClientException(0, "响应体为空")
                    AppLogger.i("ProductAlbumRepository", "编辑成功: $responseBody")
                    // Parsing can still throw, for example when checkResult reports an error; that
                    // also ends up as a failure below.
                    kotlin.Result.success(parseAlbum(responseBody))
                } else {
                    val errorMsg = "编辑失败，状态码: ${response.code()}"
                    AppLogger.e("ProductAlbumRepository", errorMsg)
                    throw ClientException(response.code(), errorMsg)
                }
            } catch (e: Exception) {
                AppLogger.e("ProductAlbumRepository", "编辑产品清单异常", e)
                kotlin.Result.failure(e)
            }
        }
    }
}
