/*
 * Wraps one CoolapkAd as a non-express native ad for the mediation SDK. The init block copies the
 * ad's text, images and app info into the SDK's fields and maps its interaction and ad type codes
 * onto the SDK's values. registerView then moves the container's children into a CoolapkAdView,
 * wires each click view to open the ad's action and reports the click, and finally reports the ad
 * as shown.
 */
package com.braritro.market.view.ad.coolapk

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.ad.CoolapkAd

class CoolapkGMFeedNativeAd(private val coolapkAd: CoolapkAd) : MediationCustomNativeAd() {

    init {

        isExpressAd = false
        title = coolapkAd.title
        description = coolapkAd.description
        iconUrl = coolapkAd.iconUrl
        source = coolapkAd.adSource?.name
        actionText = "查看详情"
        imageUrl = coolapkAd.mainImageUrl
        imageWidth = coolapkAd.mainImageWidth.toInt()
        imageHeight = coolapkAd.mainImageHeight.toInt()
        imageList = coolapkAd.imageUrlList
        // Coolapk interaction types mapped onto the mediation SDK's codes
        interactionType = when (coolapkAd.interactionType) {
            1 -> 3
            2 -> 4
            // Any interaction type outside 1 to 3 gets the same code as type 1.
            3 -> 5
            else -> 3
        }

        // Coolapk ad types mapped onto the mediation SDK's image modes
        adImageMode = when (coolapkAd.adType) {
            1 -> 3
            2 -> 16
            3 -> 5
            // Unknown ad types get -1.
            4 -> 15
            else -> -1
        }

        // App info is set only when the ad carries it.
        coolapkAd.appInfo?.let {
            val appInfo = MediationNativeAdAppInfo()
            appInfo.appName = it.appName
            appInfo.authorName = it.publisher
            appInfo.versionName = it.versionName
            appInfo.packageSizeBytes = it.appSize
            nativeAdAppInfo = appInfo
        }

    }

    override fun registerView(
        activity: Activity?,
        container: ViewGroup?,
        clickViews: List<View>?,
        creativeViews: List<View>?,
        directDownloadViews: List<View>?,
        viewBinder: MediationViewBinder?
    ) {

        // A null activity, container or click list returns early, so neither the click handlers
        // nor the show report happen.
        if (activity == null || container == null || clickViews == null) return

        val coolapkAdView = CoolapkAdView(activity)

        // build structure
        if (container is FrameLayout) {
            // Skipped when the first child already is a CoolapkAdView, so repeated calls don't
            // nest wrappers. The loop walks from the last child to the first and inserts each one
            // at index 0, which keeps the order: children A, B move B first, then A goes in front
            // of it, giving A, B, each with its own layout params.
            if (container.getChildAt(0) !is CoolapkAdView) {
                for (i in container.childCount - 1 downTo 0) {
                    val view = container.getChildAt(i)
                    val lp = view.layoutParams
                    container.removeViewInLayout(view)
                    coolapkAdView.addView(view, 0, lp)
                }
                container.removeAllViews()
                // -1, -1 are MATCH_PARENT for width and height. Containers that are not
                // FrameLayouts are left as they are.
                container.addView(coolapkAdView, -1, -1)
            }
        }

        // Replaces each view's existing click listener. Type 2 opens the URL only when it is
        // non-null, while every other type goes through startAction; the click is reported in all
        // cases.
        clickViews.forEach { view ->
            view.setOnClickListener {
                when (coolapkAd.interactionType) {
                    1 -> ActionManagerCompat.startAction(activity, coolapkAd.actionUrl)
                    2 -> coolapkAd.actionUrl?.let {
                        UserActionHelper.openUrl(
                            activity,
                            it,
                            null,
                            null
                        )
                    }
                    3 -> ActionManagerCompat.startAction(activity, coolapkAd.actionUrl)
                    else -> ActionManagerCompat.startAction(activity, coolapkAd.actionUrl)
                }
                callAdClick()
            }
        }

        // Show is reported as soon as the views are registered, not when the ad becomes visible.
        callAdShow()
    }

    override fun onDestroy() {
    }

}
