/*
 * Rewrites form-encoded POST bodies sent to the listed domain, its subdomains or the configured
 * API host. It appends the stored extra fields and at most one pending token for the request's
 * path. Both maps are plain HashMaps guarded by a lock on this object, so every read and write of
 * them goes through synchronized(this).
 */
package com.braritro.market.network

import com.braritro.market.manager.ApiManager
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.net.URLEncoder
import java.util.HashMap

object ExtraPostFieldInterceptor : Interceptor {
    private val extraPostField = HashMap<String, String>()
    private val v2PostTokenMap = HashMap<String, String>()

    private fun isCoolapkHost(host: String): Boolean {
        // The API host of the base URL setting counts too, wherever the setting points it.
        return host.endsWith(".braritro.com") || host == "braritro.com" ||
            host == ApiManager.getInstance().apiConfig.baseUrl.toHttpUrl().host
    }

    fun addExtraPostField(key: String, rawValue: String) {
        val clientSettings = ApiManager.accountManager.clientSettings
        val encodedValue = URLEncoder.encode(rawValue, clientSettings.charset)
        synchronized(this) {
            extraPostField[key] = encodedValue
        }
    }

    /**
     * Returns null when the request should go out unchanged: it is not a POST, nothing is pending,
     * it goes to another host, or its body is not a non-empty FormBody. Otherwise it returns a
     * copy whose body keeps the original fields in order and adds the new ones after them.
     */
    private fun mockRequest(request: Request): Request? {
        if (request.method != "POST") {
            return null
        }

        if (synchronized(this) { extraPostField.isEmpty() && v2PostTokenMap.isEmpty() }) {
            return null
        }

        if (!isCoolapkHost(request.url.host)) {
            return null
        }

        val body = request.body
        if (body !is FormBody || body.size == 0) {
            return null
        }

        val builder = FormBody.Builder()

        for (i in 0 until body.size) {
            builder.addEncoded(body.encodedName(i), body.encodedValue(i))
        }

        synchronized(this) {
            if (v2PostTokenMap.isNotEmpty()) {
                val pathSegments = request.url.encodedPath

                // The key must equal the request's encoded path exactly. A token is sent once and
                // then removed, so a later POST to the same path goes out without it.
                if (v2PostTokenMap.containsKey(pathSegments)) {
                    builder.add("_v2_post_token", v2PostTokenMap.getValue(pathSegments))
                    v2PostTokenMap.remove(pathSegments)
                }
            }

            if (extraPostField.isNotEmpty()) {
                for ((k, v) in extraPostField) {
                    // These values were URL-encoded in addExtraPostField, so they are added as
                    // already encoded, while the token above is encoded by add.
                    builder.addEncoded(k, v)
                }
            }
        }

        return request.newBuilder()
            .post(builder.build())
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (isCoolapkHost(request.url.host)) {
            ApiManager.accountManager.networkHelper.cookieHelper.prepareRequest(chain.request())
        }
        val finalRequest = mockRequest(request) ?: request
        return chain.proceed(finalRequest)
    }

    fun setV2PostToken(path: String, token: String) {
        synchronized(this) {
            v2PostTokenMap[path] = token
        }
    }
}
