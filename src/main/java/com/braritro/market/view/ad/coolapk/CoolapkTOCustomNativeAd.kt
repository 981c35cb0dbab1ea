/*
 * Wraps one fetched ad record as a native ad for the mediation SDK. The constructor copies the
 * record's text, image and app fields into the base class and converts its numeric interaction and
 * ad types into the SDK's codes. prepare then installs click handling on the views the SDK
 * supplies. Clicks branch on the same interactionType that the init mapping reads, so the two
 * places must change together.
 */
package com.braritro.market.view.ad.coolapk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdAppInfo
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.ad.CoolapkAd

class CoolapkTOCustomNativeAd(
    private val context: Context,
    private val coolapkAd: CoolapkAd
) : CustomNativeAd() {

    init {
        title = coolapkAd.title
        descriptionText = coolapkAd.description
        iconImageUrl = coolapkAd.iconUrl
        adFrom = coolapkAd.adSource?.name
        setCallToActionText("查看详情")
        mainImageUrl = coolapkAd.mainImageUrl
        mainImageWidth = coolapkAd.mainImageWidth
        mainImageHeight = coolapkAd.mainImageHeight

        imageUrlList = coolapkAd.imageUrlList
        // 交互类型映射为 TopOn 的 nativeInteractionType
        nativeInteractionType = when (coolapkAd.interactionType) {
            // Types 1 and 2 swap, 3 is kept, and anything else becomes 0. For example, a record
            // with interactionType 2 ends up with nativeInteractionType 1.
            1 -> 2
            2 -> 1 // 应用外打开
            3 -> 3
            else -> 0 // 未知
        }

        // Ad types 1 and 2 both become "2", 3 and 4 both become "1", and every other value becomes
        // "0". The field holds a string, not a number.
        mAdSourceType = when (coolapkAd.adType) {
            1 -> "2"
            2 -> "2"
            3 -> "1"
            4 -> "1"
            else -> "0"
        }

        val appInfo = coolapkAd.appInfo
        // With no app info on the record, adAppInfo is left unset. Otherwise the privacy,
        // permission, download-count and package getters always return empty strings, and only
        // name, publisher, version and size come from the record.
        if (appInfo != null) {
            adAppInfo = object : ATAdAppInfo() {
                override fun getAppName(): String = appInfo.appName
                override fun getPublisher(): String = appInfo.publisher

                override fun getAppPrivacyUrl(): String = ""

                override fun getAppVersion(): String = appInfo.versionName

                override fun getAppPermissonUrl(): String = ""

                override fun getDownloadCount(): String = ""

                override fun getAppSize(): Long = appInfo.appSize

                override fun getAppPackageName(): String = ""
            }
        }
    }

    override fun getAdMediaView(vararg `object`: Any?): View? {
        return null
    }

    override fun getCustomAdContainer(): ViewGroup? {
        // Each call builds a new container view, so repeated calls never share an instance.
        return CoolapkAdView(context)
    }

    override fun prepare(view: View, nativePrepareInfo: ATNativePrepareInfo) {
        super.prepare(view, nativePrepareInfo)
        // Each listed click view gets a new listener through setOnClickListener. If clickViewList
        // is null, no click handling is installed, but the impression below is still reported.
        nativePrepareInfo.clickViewList?.forEach {
            it.setOnClickListener {
                // 处理点击事件
                when (coolapkAd.interactionType) {
                    // Types 1 and 3, and any unlisted value, pass actionUrl to openAction
                    // unchanged, even when it is null. Only type 2 opens the URL through
                    // UserActionHelper, and it does nothing when the URL is null.
                    1 -> {
                        ActionManagerCompat.openAction(context, coolapkAd.actionUrl)
                    }
                    2 -> {
                        // 在应用外打开广告
                        coolapkAd.actionUrl?.let { url -> UserActionHelper.openUrl(context, url, null, null) }
                    }
                    3 -> {
                        ActionManagerCompat.openAction(context, coolapkAd.actionUrl)
                    }
                    else -> {
                        ActionManagerCompat.openAction(context, coolapkAd.actionUrl)
                    }
                }
                // The click is reported after the branch runs, whichever branch it was, including
                // a type-2 ad with no URL.
                notifyAdClicked()
            }
        }

        // The impression is reported each time prepare runs, straight after binding.
        notifyAdImpression()
    }

    override fun destroy() {
        super.destroy()
    }

    override fun isNativeExpress(): Boolean {
        return false
    }
}
