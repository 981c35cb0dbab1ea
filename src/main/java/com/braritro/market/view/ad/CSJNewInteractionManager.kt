/*
 * Requests and shows a full-screen video ad through the ByteDance ad SDK, using the activity
 * behind the given context. loadAd shows a loading dialog, then inside the activity's coroutine
 * scope runs the delayed SDK init, builds an AdSlot with the optional keyword as user data, and
 * sends the request. The error, load and cached callbacks each dismiss the dialog. On load, a few
 * mediaExtraInfo entries are logged and showVideoAd displays the ad. One timestamp taken per
 * request tags all of that request's log lines.
 */
package com.braritro.market.view.ad

import android.app.Activity
import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.toutiao.TTAdManagerHolder
import com.braritro.market.view.compose.ComposeDialogs
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class CSJNewInteractionManager(
    private val context: Context,
    private val codeId: String,
    private val keyword: String?
) {

    fun loadAd() {
        val dialog = ComposeDialogs.showLoadingDialog(context, "加载中...")
        val activity = ContextUtils.getActivity(context)
        // The work runs in the activity's lifecycleScope, so the suspending init and the request
        // are tied to that activity's lifetime.
        activity.lifecycleScope.launch {
            // The SDK must be initialized before any ad request
            TTAdManagerHolder.delayInitSdk.init(activity)
            TTAdSdk.getAdManager()?.requestPermissionIfNecessary(activity)
            val currentTime = System.currentTimeMillis()
            var userDataStr = ""
            // For keyword "shoes" this builds [{"name":"query","value":"shoes"}]. A null or blank
            // keyword leaves userDataStr unchanged.
            if (!keyword.isNullOrBlank()) {
                val userDataArray = JSONArray()
                val userData = JSONObject()
                userData.put("name", "query")
                userData.put("value", keyword)
                userDataArray.put(userData)
                userDataStr = userDataArray.toString()
            }

            val adSlot: AdSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setUserData(userDataStr)
                .build()
            // The numeric prefixes 1 to 4 mark the stages of one request in the log.
            AppLogger.log("1. [$currentTime] 构建adSlot: $adSlot, codeId: $codeId, userData: $userDataStr")
            val ttAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
            ttAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String) {
                    dialog.dismiss()
                    AppLogger.log("3.1 code: ${code}, message: $message")
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                    AppLogger.log("3.2 [$currentTime] onFullScreenVideoAdLoad: $ad")
                    AppLogger.log("3.2 [$currentTime] mediaExtraInfo: ${ad.mediaExtraInfo}")
                    // Each entry is looked up by key and converted with toString, so a missing key
                    // is logged as null.
                    val mall_new_user_bonus = ad.mediaExtraInfo["mall_new_user_bonus"]?.toString()
                    AppLogger.log("3.2 [$currentTime] mall_new_user_bonus: $mall_new_user_bonus")
                    val mall_bonus = ad.mediaExtraInfo["mall_bonus"]?.toString()
                    AppLogger.log("3.2 [$currentTime] mall_bonus: $mall_bonus")
                    val coupon = ad.mediaExtraInfo["coupon"]?.toString()
                    AppLogger.log("3.2 [$currentTime] coupon: $coupon")
                    dialog.dismiss()
                    showVideoAd(activity, ad, currentTime)
                }

                // This parameterless overload is still part of the listener interface and does
                // nothing here. The overload that receives the ad handles caching.
                @Deprecated("Deprecated in Java")
                override fun onFullScreenVideoCached() {
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
                    AppLogger.log("3.3 [$currentTime] onFullScreenVideoCached: $ad")
                        dialog.dismiss()
                }
            })
            AppLogger.log("2. [$currentTime] 请求广告: $ttAdNative")
        }
    }

    private fun showVideoAd(activity: Activity, ad: TTFullScreenVideoAd, tag: Long) {
        // The load callback arrives after the request was sent, so the activity may have closed
        // meanwhile. In that case the ad is dropped.
        if (activity.isFinishing || activity.isDestroyed) return
        // All interaction callbacks are empty, so showing, clicking, skipping and closing trigger
        // no further action.
        ad.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {}

            override fun onAdVideoBarClick() {}

            override fun onAdClose() {}

            override fun onVideoComplete() {}

            override fun onSkippedVideo() {}
        })
        ad.showFullScreenVideoAd(activity)
        AppLogger.log("4. [$tag] showFullScreenVideoAd, ad: $ad")
    }
}
