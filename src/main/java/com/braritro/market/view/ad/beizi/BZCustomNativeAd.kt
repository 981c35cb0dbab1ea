/*
 * Adapts a Beizi NativeUnifiedAdResponse to AnyThink's self-rendered CustomNativeAd. The
 * constructor copies the response's text, images and download-app details into base-class fields.
 * The overrides hand out the response's own video view and container, and they register click
 * views on the response when the ad is prepared.
 */
package com.braritro.market.view.ad.beizi

import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdAppInfo
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.beizi.fusion.NativeUnifiedAdResponse

class BZCustomNativeAd(private val response: NativeUnifiedAdResponse) : CustomNativeAd() {

    init {
        title = response.title
        descriptionText = response.description
        // A null icon URL is replaced by a fixed default image.
        iconImageUrl = response.iconUrl
            ?: "https://static.appstore.example/images/adscope-logo-64x64.jpg"
        // Action text that begins with "http" is replaced by a fixed label instead of being shown
        // on the button.
        callToActionText =
            if (response.actionText.startsWith("http")) "查看详情" else response.actionText
        mainImageUrl = response.imageUrl
        mainImageWidth = -1
        mainImageHeight = -1
        nativeInteractionType = 0
        // "1" marks a video ad and "2" any other kind.
        mAdSourceType = if (response.isVideo) "1" else "2"
        val downloadAppInfo = response.downloadAppInfo
        // App info is set only for download ads; package name and download count are empty strings
        // and size is 0.
        if (downloadAppInfo != null) {
            adAppInfo = object : ATAdAppInfo() {
                override fun getAppPackageName(): String = ""
                override fun getAppName(): String? = downloadAppInfo.appName
                override fun getAppVersion(): String? = downloadAppInfo.appVersion
                override fun getPublisher(): String? = downloadAppInfo.appDeveloper
                override fun getAppSize(): Long = 0
                override fun getAppPermissonUrl(): String? = downloadAppInfo.appPermission
                override fun getAppPrivacyUrl(): String? = downloadAppInfo.appPrivacy
                override fun getDownloadCount(): String = ""
            }
        }
    }

    override fun isNativeExpress(): Boolean {
        return false
    }

    override fun destroy() {
        super.destroy()
    }

    override fun getAdMediaView(vararg objects: Any?): View? {
        // Non-video ads supply no media view.
        return if (response.isVideo) response.videoView else null
    }

    override fun getCustomAdContainer(): ViewGroup {
        return response.viewContainer
    }

    override fun prepare(
        viewGroup: View,
        nativePrepareInfo: ATNativePrepareInfo,
    ) {
        super.prepare(viewGroup, nativePrepareInfo)
        // A null click list is registered as an empty one, after the base class has prepared the
        // view.
        response.registerViewForInteraction(nativePrepareInfo.clickViewList ?: emptyList())
    }
}
