/*
 * Keeps the shared WebView cookie store in step with app state for the .braritro.com domain.
 * syncCookies writes login, device, theme and privacy cookies and then flushes.
 * addExtraVerifyCookiesForLogin adds the ddid and nstoken verification cookies inside a coroutine.
 * clearCookies wipes the store, and all three work on the CookieManager singleton.
 */
package com.braritro.market.view.webview

import android.webkit.CookieManager
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.NetEaseProtectSDKManager
import com.braritro.market.manager.ShuzilmSDKManager
import com.braritro.market.network.CookieInterceptor
import com.braritro.market.view.privacy.PrivacyPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CookieHelper {

    /**
     * Writes every cookie for .braritro.com into the WebView store; the flush at the end persists
     * them.
     */
    fun syncCookies() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Session cookies are written only while logged in; a logged-out call leaves any earlier
        // session cookies in place rather than removing them.
        if (ApiManager.getInstance().isLogin) {
            for ((key, value) in CookieInterceptor.createCoolapkCookieList(".braritro.com")) {
                cookieManager.setCookie(".braritro.com", "$key=$value")
            }
        }
        cookieManager.setCookie(".braritro.com", "DID=${ShuzilmSDKManager.getDeviceId()}")
        val appSupportInfo = ThemeManager.getAppSupportInfo()
        if (appSupportInfo.isAppSupported()) {
            cookieManager.setCookie(
                ".braritro.com",
                "AppSupported=${appSupportInfo.getSupportedValue()}"
            )
        }
        if (!PrivacyPolicy.isAgreed()) {
            cookieManager.setCookie(".braritro.com", "disagree=1")
        }
        cookieManager.setCookie(
            ".braritro.com",
            "darkMode=${if (ThemeManager.getAppTheme().isDarkMode) 1 else 0}"
        )
        // A null or empty oaid writes no cookie.
        val oaid = ThemeManager.getDeviceInfo().oaid?.takeIf { it.isNotEmpty() }
        if (oaid != null) {
            cookieManager.setCookie(".braritro.com", "oaid=$oaid")
        }
        cookieManager.flush()
    }

    fun addExtraVerifyCookiesForLogin() {
        val cookieManager = CookieManager.getInstance()
        val scope = ThemeManager.getAppScope()
        // The work runs on the app scope, so this returns before the cookies are set; nothing is
        // written unless the privacy policy was agreed.
        scope.launch {
            if (!PrivacyPolicy.isAgreed()) {
                return@launch
            }

            // A null cookie string counts as empty, so ddid is then fetched; an existing ddid=
            // entry is kept as is.
            cookieManager.getCookie(".braritro.com").orEmpty().let {
                val isSessionSyncTagExists = it.contains("ddid=")
                // 如果 cookie 中没有 ddid，则异步获取 ddid
                if (!isSessionSyncTagExists) {
                    val ddid = withContext(Dispatchers.IO) {
                        ShuzilmSDKManager.getSessionSync("/login")
                    }
                    cookieManager.setCookie(".braritro.com", "ddid=$ddid")
                }
            }

            // The SDK is initialised on demand before the token request.
            if (!NetEaseProtectSDKManager.isInitialized()) {
                val application = ThemeManager.getApplication()
                NetEaseProtectSDKManager.init(application)
            }

            val neToken = withContext(Dispatchers.IO) {
                NetEaseProtectSDKManager.getToken("YOUR_NETEASE_PROTECT_BUSINESS_ID").token
            }
            cookieManager.setCookie(".braritro.com", "nstoken=$neToken")
        }
    }

    fun clearCookies() {
        val cookieManager = CookieManager.getInstance()
        // The null callback means completion is not reported; flush then persists the cleared
        // store.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }
}
