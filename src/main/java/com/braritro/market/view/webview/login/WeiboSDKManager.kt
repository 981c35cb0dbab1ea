/*
 * Lazily sets up the Weibo SDK through the DelayInitSDK base. onRealInit creates the API,
 * registers the app with its auth info and stores it in wbApi. Callers reach the API through
 * withInitedApi, which acts only once initialized, or doOnInited, which first launches init in the
 * app scope. isWeiboInstalled asks the API, or checks known package names while wbApi is null.
 */
package com.braritro.market.view.webview.login

import android.content.Context
import com.braritro.market.ThemeManager
import com.braritro.market.util.PackageUtils
import com.braritro.market.view.ad.DelayInitSDK
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import kotlinx.coroutines.launch

object WeiboSDKManager : DelayInitSDK() {

    var wbApi: IWBAPI? = null
        @JvmStatic get
        private set

    override suspend fun onRealInit(context: Context): Boolean {
        val api = WBAPIFactory.createWBAPI(context)
        api.registerApp(
            context,
            AuthInfo(
                context,
                "YOUR_WEIBO_APP_KEY",
                "https://account.example/auth/loginByOpenId?type=weibo",
                "follow_app_official_microblog,"
            )
        )
        // Published only after registerApp returns, so a non-null wbApi is always a registered
        // API.
        wbApi = api
        return true
    }

    /**
     * Does nothing when not yet initialized; use doOnInited to have init triggered.
     */
    fun withInitedApi(onInited: (IWBAPI) -> Unit) {
        if (isInitialized()) {
            // The !! relies on initialization having set wbApi in onRealInit.
            onInited(wbApi!!)
        }
    }

    fun doOnInited(onInited: (IWBAPI) -> Unit) {
        if (isInitialized()) {
            onInited(wbApi!!)
        } else {
            // Initialise the SDK in the app scope first, then hand over the API
            ThemeManager.getAppScope().launch {
                init(ThemeManager.getApplication())
                // Runs inside the launched coroutine after init returns, not on the caller's
                // stack, so callers must not expect a synchronous callback.
                onInited(wbApi!!)
            }
        }
    }

    val isWeiboInstalled: Boolean
        get() = wbApi?.isWBAppInstalled ?: listOf("com.sina.weibo", "com.sina.weibog3").any {
            PackageUtils.isPackageInstalled(ThemeManager.getApplication(), it)
        }

}
