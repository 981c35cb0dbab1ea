/*
 * Supplies the Cookie header for requests to the listed domain, its subdomains and the configured
 * API host, replacing any Cookie header the request already had. The cookie list is rebuilt on
 * every call from the account state held by ApiManager, which gives the consent flag and the login
 * session, followed by extra cookies stored here through setCookie. Extra cookies live in two
 * concurrent maps shared by all callers: one holds URL-encoded values and the other holds optional
 * expiry times in epoch milliseconds.
 */
package com.braritro.market.network

import com.braritro.market.manager.ApiManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

object CookieInterceptor : Interceptor {
    private val extraExpiredTime = ConcurrentHashMap<String, Long>()
    private val extraCookies = ConcurrentHashMap<String, String>()

    private fun isCoolapkHost(host: String): Boolean {
        // The API host of the base URL setting counts too, wherever the setting points it.
        return host.endsWith(".braritro.com") || host == "braritro.com" ||
            host == ApiManager.getInstance().apiConfig.baseUrl.toHttpUrl().host
    }

    /**
     * A key with an expiry time counts as expired once that time has passed, whatever its value; a
     * key without one counts as expired only when it is missing or empty.
     */
    fun isCookieExpired(key: String): Boolean {
        val expiredTime = extraExpiredTime[key]
        if (expiredTime != null) {
            return expiredTime < System.currentTimeMillis()
        }

        return extraCookies[key].isNullOrEmpty()
    }

    /**
     * The value is stored URL-encoded, so "a b" is kept as "a+b". An expiredAt of zero or less
     * clears any earlier expiry, so the cookie stays valid until it is set to empty.
     */
    fun setCookie(key: String, rawValue: String, expiredAt: Long = -1L) {
        val clientSettings = ApiManager.accountManager.clientSettings
        extraCookies[key] = URLEncoder.encode(rawValue, clientSettings.charset)
        if (expiredAt > 0L) {
            extraExpiredTime[key] = expiredAt
        } else {
            extraExpiredTime.remove(key)
        }
    }

    private fun toCookieString(cookieList: List<Pair<String, String>>): String {
        return cookieList.joinToString(separator = "; ") { "${it.first}=${it.second}" }
    }

    fun createCoolapkCookieList(host: String): List<Pair<String, String>> {
        if (!isCoolapkHost(host)) {
            return emptyList()
        }

        val cookies = mutableListOf<Pair<String, String>>()
        val clientSettings = ApiManager.accountManager.clientSettings

        if (!clientSettings.isAgreed) {
            cookies.add("disagree" to "1")
        }

        val userSession = ApiManager.accountManager.userSession
        if (userSession.isLogin) {
            cookies.add("uid" to userSession.uid)
            cookies.add("username" to URLEncoder.encode(userSession.userName, clientSettings.charset))
            cookies.add("token" to URLEncoder.encode(userSession.token, clientSettings.charset))
        }

        // An extra cookie with the same name as a session cookie, such as uid, is appended as a
        // second pair rather than replacing it.
        val extraCookies = extraCookies
            .filter { !isCookieExpired(it.key) }
            .map { it.toPair() }

        extraCookies.forEach {
            cookies.add(it.first to it.second)
        }

        return cookies
    }

    fun createCoolapkCookieString(host: String): String {
        return toCookieString(createCoolapkCookieList(host))
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val host = chain.request().url.host
        if (isCoolapkHost(host)) {
            ApiManager.accountManager.networkHelper.cookieHelper.attachCookies(chain.request())

            // When no cookie applies, the header is set to an empty string.
            val value = createCoolapkCookieString(host)
            val request = chain.request().newBuilder()
                .header("Cookie", value)
                .build()
            return chain.proceed(request)
        }
        return chain.proceed(chain.request())
    }
}
