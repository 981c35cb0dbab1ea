/*
 * Adapts a Beizi NativeUnifiedAdResponse into a non-express mediation native ad. The constructor
 * copies text, images, the image mode and any download app details from the response into the base
 * class fields. getVideoView passes on the response's video view. registerView moves the app's
 * image views into the SDK's own container and registers clicks on it.
 */
package com.braritro.market.view.ad.beizi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.beizi.fusion.NativeUnifiedAdResponse
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd

class BZFeedNativeAd(
    private val response: NativeUnifiedAdResponse
) : MediationCustomNativeAd() {

    init {
        isExpressAd = false
        val actionText = this.response.actionText
        // Action text that starts with http is replaced by a fixed label; any other text is shown
        // as given.
        if (actionText.startsWith("http")) {
            this.actionText = "查看详情"
        } else {
            this.actionText = this.response.actionText
        }
        this.iconUrl = this.response.iconUrl ?: "https://static.market.example/images/adscope-logo-64x64.jpg"
        this.title = this.response.title
        this.description = this.response.description
        this.imageUrl = this.response.imageUrl

        this.interactionType = 3

        // materialType 1 maps to image mode 3 and 2 maps to mode 5; any other value gives -1.
        when (response.materialType) {
            1 -> {
                adImageMode = 3
            }
            2 -> {
                adImageMode = 5
            }
            else -> {
                adImageMode = -1
            }
        }

        // App info is filled in only when the response carries download details.
        response.downloadAppInfo?.let {
            nativeAdAppInfo = MediationNativeAdAppInfo().apply {
                appName = it.appName
                authorName = it.appDeveloper
                permissionsUrl = it.appPermission
                privacyAgreement = it.appPrivacy
                versionName = it.appVersion
            }
        }

    }

    override fun getVideoView(): View? {
        // Only video responses supply a view; image ads return null.
        return if (response.isVideo) response.videoView else null
    }

    override fun registerView(
        activity: Activity?,
        container: ViewGroup?,
        clickViews: List<View>?,
        creativeViews: List<View>?,
        directDownloadViews: List<View>?,
        viewBinder: MediationViewBinder?,
    ) {
        super.registerView(
            activity,
            container,
            clickViews,
            creativeViews,
            directDownloadViews,
            viewBinder
        )

        // Nothing is moved or registered unless the activity, the container and the click views
        // are all present.
        if (activity == null || container == null || clickViews == null) {
            return
        }

        // Move the image container's children into the SDK's view container and put that container in its place
        val newContainer = response.viewContainer
        val oldContainer = container.findViewWithTag<View?>("image_container")
        if (oldContainer is FrameLayout && oldContainer != newContainer) {
            var child: View
            // Children are taken from the last index down and each is inserted at index 0, so
            // their order is kept: with A, B, C the SDK container goes C, then B C, then A B C.
            for (i in oldContainer.childCount - 1 downTo 0) {
                child = oldContainer.getChildAt(i)
                val layoutParams = child.layoutParams
                oldContainer.removeViewInLayout(child)
                newContainer.addView(child, 0, layoutParams)
            }
            oldContainer.removeAllViews()
            // -1, -1 is MATCH_PARENT for width and height, so the SDK container fills the old
            // slot.
            oldContainer.addView(newContainer, -1, -1)
        }

        val clickView = ArrayList<View>().apply {
            // The layout must contain a view tagged image_container, since the !! throws
            // otherwise; that view is registered first, ahead of the caller's click views, even if
            // it was not a FrameLayout and nothing was moved.
            add(oldContainer!!)
            addAll(clickViews)
        }

        response.registerViewForInteraction(clickView)

    }
}
