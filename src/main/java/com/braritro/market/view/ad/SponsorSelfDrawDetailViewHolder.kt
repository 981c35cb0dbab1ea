/*
 * Shows one sponsored ad inside a list item, accepting either an AnyThink NativeAd or a TTFeedAd.
 * bindTo stores the Entity, clears old ad views when the helper reports a different entity, sets
 * up the Compose content and hands the holder to EntityAdHelper; bind then receives the ad object.
 * bind turns the ad into an AdUiState, publishes it through a StateFlow that the Compose content
 * collects, and attaches views and click handling for that ad type. Every close path passes
 * through the reward-video gate before it reports a dislike or opens the feed dislike dialog.
 */
package com.braritro.market.view.ad

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.ATNativeView
import com.anythink.nativead.api.NativeAd
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.braritro.market.databinding.ItemSponsorSelfDrawDetailBinding
import com.braritro.market.extend.getEntityId
import com.braritro.market.extend.getIntValue
import com.braritro.market.extend.removeFromParent
import com.braritro.market.model.Entity
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.ad.toutiao.TTFeedAdUtils
import com.braritro.market.viewholder.BindingViewHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import adstate.AdUiState
import adconvert.fromNativeAd
import adcompose.FeedAdContent
import adcompose.NativeAdContent
import java.util.concurrent.atomic.AtomicReference

class SponsorSelfDrawDetailViewHolder(
    view: View,
    component: DataBindingComponent,
    private val entityAdHelper: EntityAdHelper
) : BindingViewHolder(view, component), EntityAdHelper.AdHolder {
    private val binding: ItemSponsorSelfDrawDetailBinding = getBinding() as ItemSponsorSelfDrawDetailBinding
    private lateinit var entity: Entity
    /**
     * Stays null until bind publishes a state, and ComposeAdContent draws nothing while it is
     * null.
     */
    private val adState = MutableStateFlow<AdUiState?>(null)
    private val adContainer = binding.adContainer
    /**
     * These three views are created once per holder and reused across rebinds. bindTo detaches
     * them from their parents when the entity changes.
     */
    private val composeView = ComposeView(context)
    private val nativeAdView = ATNativeView(context)
    /**
     * closeView is given to the native SDK as its close view and to the Compose content as its
     * interaction host.
     */
    private val closeView = FrameLayout(context)
    private val fullWidthParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    /**
     * Holds the identity of the last ad object passed to bind. bindTo resets it to null when the
     * entity changes.
     */
    private val boundData = AtomicReference<Any?>(null)

    private fun bindNativeAd(ad: NativeAd, adState: AdUiState) {
        // On the native path the views nest as adContainer, then nativeAdView, then composeView.
        adContainer.addView(nativeAdView, fullWidthParams)

        nativeAdView.addView(composeView, fullWidthParams)

        val atNativePrepareExInfo = ATNativePrepareExInfo()
            .apply { setCloseView(closeView) }

        // Zero-by-zero params give the choice view no area in the layout.
        atNativePrepareExInfo.setChoiceViewLayoutParams(
            FrameLayout.LayoutParams(0, 0).apply {
                leftMargin = -1
            }
        )
        // The whole container is the clickable area.
        atNativePrepareExInfo.setClickViewList(listOf(adContainer))
        closeView.setOnClickListener { onCloseClick(this) }
        // The SDK close button goes through the same reward gate before reporting a dislike.
        ad.setDislikeCallbackListener(object : ATNativeDislikeListener() {
            override fun onAdCloseButtonClick(view: ATNativeAdView?, adInfo: ATAdInfo?) {
                runAfterReward(this@SponsorSelfDrawDetailViewHolder) {
                    dismissAd(this@SponsorSelfDrawDetailViewHolder)
                }
            }
        })
        ad.renderAdContainer(nativeAdView, composeView)
        ad.prepare(nativeAdView, atNativePrepareExInfo)
    }

    private fun bindFeedAd(ad: TTFeedAd, adState: AdUiState) {
        // The feed path adds composeView directly to the container, with no ATNativeView wrapper.
        adContainer.addView(composeView, fullWidthParams)

        closeView.setOnClickListener { onFeedCloseClick(this, ad) }

        // adContainer is registered both as the container and as the only click view. The click
        // listener is given a no-op callback.
        ad.registerViewForInteraction(
            adContainer,
            listOf(adContainer),
            emptyList(),
            null,
            AdClickListenerFactory.create(
                entityAdHelper,
                entity,
                {
                    Unit
                }
            )
        )
    }


    /**
     * Reached from onDismissed and from every close path. It uses the current adapter position.
     */
    private fun reportDislike() {
        entityAdHelper.reportDislike(getEntityId(entity), adapterPosition)
    }

    // Shows the reward video first when the entity asks for it, then runs the callback.
    private fun runWithRewardGate(onDialogClose: (() -> Unit)?) {
        // A missing key defaults to 1, so the reward video runs. A value of 0 invokes the callback
        // at once.
        if (getIntValue(entity, "rewardVideoVisible", 1) == 1) {
            entityAdHelper.runRewardVideo(context, entity) {
                onDialogClose?.invoke()
            }

            // Returning here stops the callback from also running below, which would invoke it
            // twice.
            return
        }

        onDialogClose?.invoke()
    }

    override fun bind(data: Any?, adNative: Any?) {
        if (data == null) return
        // Rebinding the same object would add views that already have a parent, which Android
        // rejects. The identity check skips that case.
        if (boundData.get() === data) return
        boundData.set(data)

        val isNativeAd = data is NativeAd

        val adUiState = when (data) {
            is NativeAd -> fromNativeAd(data)
            is TTFeedAd -> TTFeedAdUtils.toAdUiState(data)
            else -> return
        }

        // When the state is empty, nothing is published and no views are attached.
        if (adUiState.isEmpty()) return

        // The state is published before the views are attached, so the Compose content already has
        // data when it is shown.
        adState.update { adUiState }

        if (isNativeAd) {
            bindNativeAd(data as NativeAd, adUiState)
        } else if (data is TTFeedAd) {
            bindFeedAd(data, adUiState)
        }
    }

    override fun onDismissed() {
        reportDislike()
    }

    /**
     * Must run before bind, because bindFeedAd and reportDislike read the lateinit entity.
     */
    override fun bindTo(`object`: Any?) {
        entity = `object` as Entity

        // For the same entity, the attached views and boundData are kept, so an ad that is already
        // showing is not rebuilt.
        val sameData = entityAdHelper.isSameEntity(entity, boundData)
        if (!sameData) {
            boundData.set(null)
            adContainer.removeAllViewsInLayout()
            nativeAdView.removeFromParent()
            composeView.removeFromParent()
        }

        // The close listener is cleared here, and each bind path sets a new one for its ad.
        closeView.setOnClickListener(null)
        // Defaults to enabled when the key is missing.
        val enableAppStyle = getIntValue(entity, "enableAppStyle", 1) == 1
        composeView.setContent { ComposeAdContent(this, enableAppStyle) }
        entityAdHelper.bindHolder(entity, this)
    }

    companion object {

        @Composable
        private fun ComposeAdContent(
            holder: SponsorSelfDrawDetailViewHolder,
            enableAppStyle: Boolean,
        ) {
            val adState by holder.adState.collectAsState()
            val currentAdState = adState ?: return

            // A NativeAd with enableAppStyle 0 still falls through to FeedAdContent.
            if (enableAppStyle && currentAdState.nativeAd != null) {
                NativeAdContent(
                    adState = currentAdState,
                    interactionHostFactory = { context -> holder.closeView },
                )
            } else {
                FeedAdContent(
                    adState = currentAdState,
                    interactionHostFactory = { context -> holder.closeView },
                )
            }
        }

        /**
         * Only reports the dislike. Any view removal is left to the helper.
         */
        private fun dismissAd(holder: SponsorSelfDrawDetailViewHolder) {
            holder.reportDislike()
        }

        private fun runAfterReward(holder: SponsorSelfDrawDetailViewHolder, action: () -> Unit) {
            holder.runWithRewardGate(action)
        }

        private fun onCloseClick(holder: SponsorSelfDrawDetailViewHolder) {
            holder.runWithRewardGate { dismissAd(holder) }
        }

        private fun onFeedCloseClick(holder: SponsorSelfDrawDetailViewHolder, ad: TTFeedAd) {
            holder.runWithRewardGate {
                showFeedDislike(ad, holder)
            }
        }

        private fun showFeedDislike(ad: TTFeedAd, holder: SponsorSelfDrawDetailViewHolder) {
            val dislikeInfo = ad.mediationManager
            // With no mediation manager, or one without dislike support, the ad is dismissed
            // directly and no dialog is shown.
            if (dislikeInfo == null || !dislikeInfo.hasDislike()) {
                dismissAd(holder)
                return
            }

            // If no activity dialog is returned, or one is already showing, nothing happens and
            // the ad is not dismissed.
            val dialog = ad.getDislikeDialog(ContextUtils.getActivity(holder.context)) ?: return
            if (dialog.isShow) return

            dialog.setDislikeInteractionCallback(object : TTAdDislike.DislikeInteractionCallback {
                override fun onCancel() = Unit

                // Only a selected reason dismisses the ad. Cancelling leaves it in place.
                override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                    dismissAd(holder)
                }

                override fun onShow() = Unit
            })
            dialog.showDislikeDialog()
        }

    }
}
