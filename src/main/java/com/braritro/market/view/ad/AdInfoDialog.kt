/*
 * Builds and shows a dialog that summarises one native ad: its vendor, title, description and
 * asset links, plus a button that copies the text. Callers reach it only through addStatusButton.
 * When the ad-status feature flag is on, it adds a button to the caller's AlertDialog builder.
 * Clicking that button takes the top activity, converts the ad object into AdSimpleInfo according
 * to its SDK type, and shows a new AdInfoDialog in that activity's fragment manager. adInfo must
 * be set on the instance before show, because onCreateDialog reads it when the dialog is built.
 */
package com.braritro.market.view.ad

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.widget.MinimumWidthDialog
import com.kwad.sdk.api.KsNativeAd
import com.miui.zeus.mimo.sdk.NativeAdData
import com.qq.e.ads.nativ.NativeUnifiedADData
import admobile.AdMobNativeAd
import config.FeatureConfig
import com.braritro.market.extend.requireAppCompatActivity
import com.braritro.market.ThemeManager

class AdInfoDialog : MinimumWidthDialog() {

    /**
     * If this is not replaced before the dialog is built, the text shows the " 其他" vendor with
     * blank title, description and no links line.
     */
    private var adInfo: AdSimpleInfo = AdSimpleInfo.empty

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The text has a vendor line, a blank line, the title and description lines, another blank
        // line, and a links section only when links exist.
        val message = buildString {
            append("厂商：${adInfo.adFactor.label}")
            appendLine()
            appendLine()
            append("标题：${adInfo.title}")
            appendLine()
            append("描述：${adInfo.desc}")
            appendLine()
            appendLine()
            if (adInfo.links.isNotEmpty()) {
                // For example, links ["a", "b"] give "链接：a", then "b" on its own line. The first
                // link sits on the label line.
                val links = adInfo.links.joinToString("\n")
                append("链接：${links}")
                appendLine()
            }
        }
        // The positive button has no listener, so it only dismisses. The neutral button copies
        // exactly the text shown.
        return AlertDialog.Builder(requireActivity())
            .setTitle("状态值")
            .setMessage(message)
            .setPositiveButton("确定", null)
            .setNeutralButton("复制信息") { _, _ -> ClipboardUtils.copy(activity, message) }
            .create()
    }

    /**
     * label is the text placed after "厂商：" in the dialog message.
     */
    private enum class AdSource(val label: String) {
        GDT("广点通"),
        CSJ("穿山甲"),
        MI("小米"),
        GroMore("GroMore"),
        Ks("快手"),
        AdMobile("AdMobile"),
        Else(" 其他")
    }

    private data class AdSimpleInfo(
        val adFactor: AdSource,
        val title: String?,
        val desc: String?,
        val links: List<String>
    ) {
        companion object {
            val empty = AdSimpleInfo(AdSource.Else, "", "", emptyList())
        }
    }

    companion object {

        /**
         * When the flag is off, the builder is left untouched. Any object is accepted, and an
         * unrecognised type later yields the empty info.
         */
        fun addStatusButton(dialog: AlertDialog.Builder, ad: Any?) {
            if (FeatureConfig.isAdStatusEnabled()) {
                dialog.setNegativeButton("状态信息") { _, _ -> onStatusButtonClicked(ad) }
            }
        }

        private fun onStatusButtonClicked(ad: Any?) {
            // If no top activity is available, the !! throws NullPointerException when the button
            // is clicked.
            val activity = ThemeManager.getTopActivity()!!
            showDialog(activity.requireAppCompatActivity(), parseAd(ad))
        }

        private fun showDialog(context: Context, ad: AdSimpleInfo) {
            // The companion can set the private adInfo because it belongs to the same class. It is
            // assigned here, before show triggers onCreateDialog.
            val contentView = AdInfoDialog().apply { adInfo = ad }
            contentView.show(
                context.requireAppCompatActivity().supportFragmentManager,
                null
            )
        }

        /**
         * Branches are tested in order, so the first matching SDK type wins. null and unknown
         * types fall to else.
         */
        private fun parseAd(ad: Any?): AdSimpleInfo {
            return when (ad) {
                is NativeAdData -> {
                    val adSource = AdSource.MI
                    val title = NativeAdHelper.getTitle(ad)
                    val description = ad.desc
                    // Links are the image list, or empty if it is null, followed by the video URL.
                    // Null and blank entries are dropped, and filterNotNull narrows the type to
                    // String. For example, images ["u1", ""] with a null videoUrl give ["u1"].
                    val links = (ad.imageList ?: emptyList<String?>())
                        .plus(ad.videoUrl)
                        .filterNot { it.isNullOrBlank() }
                        .filterNotNull()
                    AdSimpleInfo(adSource, title, description, links)
                }
                is NativeUnifiedADData -> {
                    val adSource = AdSource.GDT
                    val title = ad.title
                    val description = ad.desc
                    val links = (ad.imgList ?: emptyList<String?>())
                        .plus(ad.imgUrl)
                        .filterNot { it.isNullOrBlank() }
                        .filterNotNull()
                    AdSimpleInfo(adSource, title, description, links)
                }
                is TTFeedAd -> {
                    val adSource = AdSource.CSJ
                    val title = ad.title
                    val description = ad.description
                    // A missing cover image adds "", which the blank filter then removes.
                    val links = ad.imageList.map { it.imageUrl }
                        .plus(ad.videoCoverImage?.imageUrl ?: "")
                        .filterNot { it.isNullOrBlank() }
                        .filterNotNull()
                    AdSimpleInfo(adSource, title, description, links)
                }
                is GMNativeAd -> {
                    val adSource = AdSource.GroMore
                    val title = ad.title
                    val description = ad.description
                    val links = (ad.imageList ?: emptyList<String?>())
                        .plus(ad.imageUrl ?: "")
                        .filterNot { it.isNullOrBlank() }
                        .filterNotNull()
                    AdSimpleInfo(adSource, title, description, links)
                }
                is KsNativeAd -> {
                    val adSource = AdSource.Ks
                    // The app name is used as the title, and productName is used only when appName
                    // is null.
                    val title = ad.appName ?: ad.productName
                    val description = ad.adDescription
                    val links = (ad.imageList ?: emptyList())
                        .map { it.imageUrl }
                        .plus(ad.videoCoverImage?.imageUrl ?: "")
                        .filterNot { it.isNullOrBlank() }
                        .filterNotNull()
                    AdSimpleInfo(adSource, title, description, links)
                }
                is AdMobNativeAd -> {
                    // This wrapper already carries the title, description and links, so they are
                    // passed through without the blank filtering done above.
                    AdSimpleInfo(AdSource.AdMobile, ad.data.title, ad.data.description, ad.data.links)
                }
                else -> AdSimpleInfo.empty
            }
        }

    }
}
