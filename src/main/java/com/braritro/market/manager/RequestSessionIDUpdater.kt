/*
 * Prepares outgoing requests by refreshing the "ddid" cookie and attaching a v2 post token, and
 * does nothing until the privacy policy is agreed. prepareCookies skips a listed path once and
 * otherwise refreshes the cookie from a session fetched synchronously. preparePostFields matches
 * the path against an allow list from the theme config and fetches a token from the protection
 * SDK. Cookies written here expire five minutes after they are set.
 */
package com.braritro.market.manager

import com.braritro.market.ThemeManager
import com.braritro.market.network.CookieInterceptor
import com.braritro.market.network.ExtraPostFieldInterceptor
import com.braritro.market.view.privacy.PrivacyPolicy
import interceptor.ContentHolder
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.runBlocking
import okhttp3.Request

object RequestSessionIDUpdater : ContentHolder {

    private val exceptionHandler = object : CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * 不需要 token 的请求 (v6/xxxx)
     */
    private val noTokenPaths: MutableList<String> = mutableListOf(
        "/v6/main/init",
        "/v6/account/checkLoginInfo",
        "/v6/main/indexV8",
    )

    private fun checkV2PostToken(path: String) {
        val thmConfig = ThemeManager.getConfig().json
        val businessId = thmConfig.optString("PostToken.businessId")
        // A missing list, a blank business id or an empty list means no token is attached.
        val allowPaths = thmConfig.optJSONArray("PostToken.List") ?: return
        if (businessId.isBlank() || allowPaths.length() <= 0) return
        try {
            // Paths must match exactly, and the break below stops the scan after the first match.
            for (allowPath in (0 until allowPaths.length()).asSequence().map { allowPaths.optString(it) }) {
                if (allowPath != path) continue
                if (!NetEaseProtectSDKManager.isInitialized()) {
                    // runBlocking holds the calling thread until initialization finishes, so
                    // getToken below runs against an initialized SDK.
                    runBlocking {
                        NetEaseProtectSDKManager.init(ThemeManager.getApplication())
                    }
                }
                val token = NetEaseProtectSDKManager.getToken(businessId).token
                if (!token.isNullOrEmpty()) {
                    ExtraPostFieldInterceptor.setV2PostToken(path, token)
                }
                break
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun refreshDdidCookie(path: String) {
        // Refresh when the cookie has expired, and always refresh for the feed create and reply
        // paths.
        if (!CookieInterceptor.isCookieExpired("ddid")
            && !listOf(
                "/v6/feed/createFeed",
                "/v6/feed/reply",
            ).contains(path)
        ) return
        val session = ShuzilmSDKManager.getSessionSync(path)
        if (!session.isNullOrEmpty()) {
            updateCookie("ddid", session)
        }
    }

    private fun updateCookie(key: String, rawValue: String) {
        DebugPrinter.dprint("更新Cookie $key=$rawValue")
        CookieInterceptor.setCookie(
            key,
            rawValue,
            System.currentTimeMillis() + 5 * 60 * 1000,
        )
    }

    override fun prepareCookies(request: Request) {
        if (!PrivacyPolicy.isAgreed()) return
        val path = request.url.encodedPath
        // Each listed path is exempt only once because it is removed here, so a second request to
        // the same path refreshes the cookie.
        if (noTokenPaths.contains(path)) {
            DebugPrinter.dprint(" $path 不需要 token")
            noTokenPaths.remove(path)
        } else {
            refreshDdidCookie(path)
        }
    }

    override fun preparePostFields(request: Request) {
        if (!PrivacyPolicy.isAgreed()) return
        checkV2PostToken(request.url.encodedPath)
    }
}
