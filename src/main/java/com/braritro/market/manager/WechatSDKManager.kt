/*
 * Sets up the WeChat open SDK client once, as a singleton. Setup creates and registers the client,
 * registers again on WeChat's refresh broadcast, then stores it in a shared field. Callers get the
 * client through a callback that runs at once if setup is done, or after setup on the application
 * coroutine scope.
 */
package com.braritro.market.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.braritro.market.ThemeManager
import com.braritro.market.util.PackageUtils
import com.braritro.market.view.ad.DelayInitSDK
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch

object WechatSDKManager : DelayInitSDK() {

    private var wxApi: IWXAPI? = null

    override suspend fun onRealInit(context: Context): Boolean {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
        // WeChat asks apps to register again when it refreshes its app list
        ContextCompat.registerReceiver(
            context,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    api.registerApp("YOUR_WECHAT_APP_ID")
                }
            },
            IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
            ContextCompat.RECEIVER_EXPORTED
        )
        // Stored only after registration and the receiver are in place, so readers of wxApi never
        // get an unregistered client.
        wxApi = api
        return true
    }

    fun doOnInited(onInited: IWXAPI.() -> Unit) {
        if (isInitialized()) {
            onInited.invoke(wxApi!!)
            return
        }
        // Setup is not done yet, so the callback runs later inside this coroutine rather than
        // before doOnInited returns.
        ThemeManager.getAppScope().launch {
            init(ThemeManager.getApplication())
            onInited.invoke(wxApi!!)
        }
    }

    fun isWechatInstalled(): Boolean {
        // Before setup wxApi is null, so the answer comes from a package lookup instead.
        return wxApi?.isWXAppInstalled
            ?: PackageUtils.isPackageInstalled(ThemeManager.getApplication(), "com.tencent.mm")
    }
}
