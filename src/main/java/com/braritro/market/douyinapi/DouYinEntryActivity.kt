/*
 * Receives the Douyin SDK's reply when the user comes back from an authorization request. onCreate
 * hands the launching intent to the SDK, which then calls onResp, onReq or onErrorIntent on this
 * activity. On a successful authorization the auth code is tracked, wrapped in AuthCodeHolder and
 * posted on the default EventBus; failures are only logged. The activity finishes after an
 * authorization response or an error intent, so it serves only as a short-lived relay.
 */
package com.braritro.market.douyinapi

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.braritro.market.app.StatusBarProvider
import com.braritro.market.util.AppLogger
import com.braritro.market.util.ThemeUtils2
import com.braritro.market.widget.ToastUtils
import org.greenrobot.eventbus.EventBus
import com.braritro.market.manager.StatisticHelper
import base.BaseActivity

@StabilityInferred(parameters = 0)
class DouYinEntryActivity : BaseActivity(), IApiEventHandler, StatusBarProvider {
    lateinit var douYinOpenApi: DouYinOpenApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The API object must exist before handleIntent. Reading this lateinit field before
        // onCreate throws.
        douYinOpenApi = DouYinOpenApiFactory.create(this)
        douYinOpenApi.handleIntent(this.intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onErrorIntent(errorIntent: Intent?) {
        finish()
        // 调用 API 发生错误时的回调函数
        ToastUtils.showToast(this, "抖音登录错误")
    }

    override fun onResp(resp: BaseResp) {
        // 授权回调处理 - 从抖音app返回本应用
        when (resp.type) {
            // Only responses of type 2 are cast and handled. Any other type reaches the empty
            // branch and leaves the activity open.
            2 -> {
                // 调用授权接口后的回调
                // 获取Authorization中的授权登录码
                val response = resp as Authorization.Response
                if (response.isSuccess) {
                    // 授权成功
                    // 通过EventBus发送授权登录码
                    StatisticHelper.getTracker().trackEvent("【抖音登录】成功")
                    // Subscribers must listen for AuthCodeHolder, and the holder accepts a null
                    // code.
                    EventBus.getDefault().post(AuthCodeHolder(response.authCode))
                } else {
                    // 授权失败
                    if (response.errorCode == -2){
                        //用户手动取消
                        StatisticHelper.getTracker().trackEvent("用户手动取消【抖音登录】")
                    }
                    AppLogger.logError(response.errorMsg)
                }
                finish()
            }

            else -> {}
        }
    }

    override fun isSwipeBackEnabled() = true

    override fun setupStatusBar() {
        ThemeUtils2.applyStatusBar(this.activity)
    }

    /**
     * Being an inner class, each instance holds a reference to this activity while it travels
     * through EventBus.
     */
    inner class AuthCodeHolder(val code: String?)
}
