/*
 * Follows HTTP redirects by hand to find where a URL finally lands, and reports the chain of URLs
 * visited, the last status code and the hop count. Each public method sends its URL through
 * followRedirectsInternal, which loops one GET per hop and fetches each response through
 * executeWithRetry. The public methods catch any failure, log a short reason and return a fallback
 * instead of throwing: a failed result, the input URL, an identity map or false.
 */
package com.braritro.market.util

import com.braritro.market.manager.DebugLog
import com.braritro.market.network.HttpClientFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 重定向工具类
 * 提供URL重定向跟踪和最终URL获取功能
 */
object RedirectUtils {
    
    /**
     * 重定向结果
     * @property finalUrl 最终URL
     * @property redirectChain 重定向链
     * @property statusCode 最终状态码
     * @property redirectCount 重定向次数
     * @property isSuccess 是否成功
     * @property errorMessage 错误信息
     */
    data class RedirectResult(
        val finalUrl: String,
        val redirectChain: List<String>,
        val statusCode: Int,
        val redirectCount: Int,
        val isSuccess: Boolean = true,
        val errorMessage: String? = null
    )
    
    /**
     * 自定义重定向异常
     */
    private class RedirectException(message: String, cause: Throwable? = null) : Exception(message, cause)
    
    /**
     * 跟踪重定向链
     * @param url 初始URL
     * @param followRedirects 是否跟随重定向
     * @param maxRedirects 最大重定向次数
     * @param userAgent 用户代理
     * @return 重定向结果
     */
    suspend fun followRedirects(
        url: String,
        followRedirects: Boolean = true,
        maxRedirects: Int = 5,
        userAgent: String? = null
    ): RedirectResult {
        /**
         * Fallback result returned on any failure: a one-entry chain holding the input URL, status
         * 0 and no hops.
         */
        val defaultValue = RedirectResult(
            finalUrl = url,
            redirectChain = listOf(url),
            statusCode = 0,
            redirectCount = 0,
            isSuccess = false,
            errorMessage = "重定向跟踪失败"
        )
        return try {
            followRedirectsInternal(url, followRedirects, maxRedirects, userAgent)
        } catch (e: Exception) {
            // Branch order matters, because SocketTimeoutException and UnknownHostException are
            // both IOExceptions and would otherwise fall into the generic network branch.
            val errorMessage = when (e) {
                is SocketTimeoutException -> "请求超时"
                is UnknownHostException -> "无法解析域名"
                is IOException -> "网络连接错误: ${e.message}"
                is RedirectException -> e.message ?: "重定向处理失败"
                else -> "未知错误: ${e.message}"
            }
            DebugLog.log { "跟踪重定向失败: $url, 错误: $errorMessage" }
            defaultValue
        }
    }
    
    /**
     * 获取最终URL
     * @param url 初始URL
     * @param userAgent 用户代理
     * @return 最终URL
     */
    suspend fun getFinalUrl(url: String, userAgent: String? = null): String {
        return try {
            // Always follows redirects, with a limit of 5 hops.
            followRedirectsInternal(url, true, 5, userAgent).finalUrl
        } catch (e: Exception) {
            val errorMessage = when (e) {
                is SocketTimeoutException -> "请求超时"
                is UnknownHostException -> "无法解析域名"
                is IOException -> "网络连接错误: ${e.message}"
                is RedirectException -> e.message ?: "重定向处理失败"
                else -> "未知错误: ${e.message}"
            }
            DebugLog.log { "获取最终URL失败: $url, 错误: $errorMessage" }
            // On failure the caller gets back the URL it passed in, so the result is never empty.
            url
        }
    }
    
    /**
     * 批量获取最终URL
     * @param urls URL列表
     * @param userAgent 用户代理
     * @return URL到最终URL的映射
     */
    suspend fun getFinalUrls(
        urls: List<String>,
        userAgent: String? = null
    ): Map<String, String> {
        val input = "批量处理${urls.size}个URL"
        // Identity map returned if the batch fails; duplicate input URLs collapse to a single key.
        val defaultValue = urls.associateWith { it }
        return try {
            // URLs are resolved one after another, not in parallel, so total time grows with the
            // list length.
            urls.associateWith { url ->
                getFinalUrl(url, userAgent)
            }
        } catch (e: Exception) {
            val errorMessage = when (e) {
                is SocketTimeoutException -> "请求超时"
                is UnknownHostException -> "无法解析域名"
                is IOException -> "网络连接错误: ${e.message}"
                is RedirectException -> e.message ?: "重定向处理失败"
                else -> "未知错误: ${e.message}"
            }
            DebugLog.log { "批量获取最终URL失败: $input, 错误: $errorMessage" }
            defaultValue
        }
    }
    
    /**
     * 检查URL是否有重定向
     * @param url 要检查的URL
     * @param userAgent 用户代理
     * @return 是否有重定向
     */
    suspend fun hasRedirect(url: String, userAgent: String? = null): Boolean {
        return try {
            // With following disabled the loop runs exactly once, so only the first response's
            // status is checked, e.g. a 302 gives true and a 200 gives false.
            val result = followRedirectsInternal(url, followRedirects = false, maxRedirects = 0, userAgent = userAgent)
            isRedirectStatus(result.statusCode)
        } catch (e: Exception) {
            val errorMessage = when (e) {
                is SocketTimeoutException -> "请求超时"
                is UnknownHostException -> "无法解析域名"
                is IOException -> "网络连接错误: ${e.message}"
                is RedirectException -> e.message ?: "重定向处理失败"
                else -> "未知错误: ${e.message}"
            }
            DebugLog.log { "检查重定向状态失败: $url, 错误: $errorMessage" }
            false
        }
    }
    
    private suspend fun followRedirectsInternal(
        url: String,
        followRedirects: Boolean,
        maxRedirects: Int,
        userAgent: String?
    ): RedirectResult = withContext(Dispatchers.IO) {
        // Checked before any network call, so a blank URL fails at once with a RedirectException.
        if (url.isBlank()) {
            throw RedirectException("URL不能为空")
        }
        
        val redirectChain = mutableListOf<String>()
        var currentUrl = url
        var redirectCount = 0
        var lastStatusCode = 0
        
        // Requests run on Dispatchers.IO because execute() blocks the calling thread.
        val client = HttpClientFactory.getInstance().redirectUrlHttpClient
        
        do {
            // 检查重定向限制
            if (redirectCount > maxRedirects) {
                // Because the check runs at the top of each pass, maxRedirects = 5 allows five
                // hops; after a sixth Location is read, the next pass throws before requesting it.
                throw RedirectException("重定向次数超过限制: $maxRedirects")
            }
            
            // Each URL is added before it is requested, so the chain includes the final URL and is
            // what loop detection checks against.
            redirectChain.add(currentUrl)
            
            // 构建请求
            val requestBuilder = Request.Builder()
                .url(currentUrl)
                .get()
            
            userAgent?.let { requestBuilder.header("User-Agent", it) }
            
            val request = requestBuilder.build()
            
            // use closes each response once its code and Location header are read; the body is
            // never consumed.
            val redirected = executeWithRetry(client, request, currentUrl).use { response ->
                lastStatusCode = response.code
                
                // 检查重定向
                if (isRedirectStatus(response.code) && followRedirects) {
                    val location = response.header("Location")
                    if (location.isNullOrBlank()) {
                        throw RedirectException("服务器返回重定向状态码(${response.code})但未提供Location头")
                    }
                    
                    // Resolving against the URL that produced this response turns a relative
                    // Location such as "/login" into an absolute URL on the same host. The raw
                    // header is kept only if OkHttp cannot resolve it.
                    currentUrl = response.request.url.resolve(location)?.toString() ?: location
                    redirectCount++
                    
                    // 检查循环重定向
                    if (redirectChain.contains(currentUrl)) {
                        // Example: a to b to a. After the second hop currentUrl is a, which is
                        // already in the chain [a, b], so the method throws instead of looping
                        // forever.
                        throw RedirectException("检测到循环重定向")
                    }
                    
                    true
                } else {
                    // A non-redirect status, or any status when following is off, ends the loop
                    // and makes currentUrl the final URL.
                    false
                }
            }
        } while (redirected)
        
        // 最终URL
        RedirectResult(
            finalUrl = currentUrl,
            redirectChain = redirectChain.toList(),
            statusCode = lastStatusCode,
            redirectCount = redirectCount,
            isSuccess = true
        )
    }
    
    // 可重试的错误最多重试3次，每次等待时间递增
    private suspend fun executeWithRetry(
        client: OkHttpClient,
        request: Request,
        currentUrl: String,
        retryCount: Int = 0
    ): Response {
        return try {
            client.newCall(request).execute()
        } catch (e: Exception) {
            // At most three retries, so four attempts in total; any error that is not retryable,
            // or that occurs after the last retry, is rethrown to the caller.
            if (retryCount < 3 && isRetryableError(e)) {
                DebugLog.log { "请求失败，将进行第${retryCount + 1}次重试: $currentUrl, 错误: ${e.message}" }
                // Back-off grows linearly: waits of 1 s, 2 s and 3 s before the first, second and
                // third retries.
                delay((retryCount + 1) * 1000L)
                executeWithRetry(client, request, currentUrl, retryCount + 1)
            } else {
                throw e
            }
        }
    }
    
    /**
     * UnknownHostException is matched before IOException so that DNS failures are never retried.
     */
    private fun isRetryableError(exception: Throwable): Boolean {
        return when (exception) {
            is java.net.SocketTimeoutException -> true
            is java.net.UnknownHostException -> false
            is java.io.IOException -> {
                // Other IOExceptions are retried only when their lowercased message mentions a
                // timeout, a connection problem, a reset or a broken pipe; a null message counts
                // as no match.
                val message = exception.message?.lowercase() ?: ""
                message.contains("timeout") ||
                message.contains("connection") ||
                message.contains("reset") ||
                message.contains("broken pipe")
            }
            else -> false
        }
    }
    
    private fun isRedirectStatus(statusCode: Int): Boolean {
        // Redirect codes are 301, 302, 303, 307 and 308; 304 Not Modified is not treated as a
        // redirect.
        return statusCode in listOf(
            HttpURLConnection.HTTP_MOVED_PERM,
            HttpURLConnection.HTTP_MOVED_TEMP,
            HttpURLConnection.HTTP_SEE_OTHER,
            307, // HTTP 307 Temporary Redirect
            308 // HTTP 308 Permanent Redirect
        )
    }
}
