/*
 * Renders a sponsored feed row from one of two native ad object types, `NativeAd` or `TTFeedAd`,
 * and wires its close, dislike and reward-video actions. `bindTo` stores the `Entity` and asks
 * `EntityAdHelper` to load an ad for it, and the helper answers through the `AdHolder` callbacks.
 * `onAdLoadWithNew` converts the ad object to an `AdUiState`, resets the row, fills text, icon and
 * media through `bindFeedAd`, then registers click views with the matching ad type. Live, coupon,
 * app and source extras are drawn by ComposeViews built once in init; each reads a
 * `MutableStateFlow` that `bindFeedAd` updates, so a rebind only pushes new values. `boundData`
 * remembers the ad object last rendered, and `entity` must be set by `bindTo` before any callback
 * or click handler runs.
 */
package com.braritro.market.view.ad

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingComponent
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.NativeAd
import com.braritro.market.R
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.braritro.market.databinding.ItemSponsorSelfDrawBinding
import com.braritro.market.databinding.ItemVideoViewPartBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.adKey
import com.braritro.market.extend.clearClip
import com.braritro.market.extend.clipToRoundRect
import com.braritro.market.extend.extraInt
import com.braritro.market.extend.extraString
import com.braritro.market.extend.removeFromParent
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.AppSettings
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.ThemeManager
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.AppLogger
import com.braritro.market.util.ComponentUtils
import com.braritro.market.util.DateUtils2
import com.braritro.market.view.ad.toutiao.TTFeedAdUtils
import com.braritro.market.view.ad.util.Adn
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.widget.video.VideoModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import adstate.AdUiState
import com.braritro.market.model.ad.AppInfo
import adfeed.CouponInfo
import adfeed.LiveInfo
import adcompose.AdAppInfoBar
import adcompose.AdAppInfoHeader
import adcompose.AdCouponInfo
import adcompose.AdLiveInfo
import adcompose.AdLiveTag
import adcompose.AdSourceTag
import com.braritro.market.view.ad.AdLogger
import com.braritro.market.app.ImageLoaderOptions
import nativead.NativeAdUtils
import viewpart.ViewPart
import videopart.VideoViewPartBase
import kotlin.random.Random

class SponsorSelfDrawViewHolder(
    view: View,
    component: DataBindingComponent,
    private val entityAdHelper: EntityAdHelper
) : BindingViewHolder(view, component), EntityAdHelper.AdHolder {
    /**
     * Cast once at construction, so the holder must be created with the sponsor self-draw item
     * layout or it throws `ClassCastException`.
     */
    private val binding: ItemSponsorSelfDrawBinding = getBinding() as ItemSponsorSelfDrawBinding
    /**
     * Used only when a video ad supplies a URL but no ready player view; it builds its player
     * around `videoPlayerSpaceView` of this layout.
     */
    private val videoPart: VideoPart
    /**
     * One listener instance serves every reward ad load started from this row.
     */
    private val adLoadCallback: AdLoadCallback = AdLoadCallback()
    /**
     * Read by both `liveInfoView` and `onLiveView`, so one update shows or hides the live tag and
     * the live info bar together.
     */
    private val liveInfoState: MutableStateFlow<LiveInfo?>
    private val liveInfoView: ComposeView
    private val onLiveView: ComposeView
    private val couponInfoState: MutableStateFlow<CouponInfo?>
    private val couponInfoView: ComposeView
    /**
     * Shared by `appInfoView` and `appInfoHeader`; `bindFeedAd` decides which of them, if either,
     * is attached.
     */
    private val appInfoState: MutableStateFlow<AppInfo?>
    private val appInfoView: ComposeView
    private val appInfoHeader: ComposeView
    private val adSourceState: MutableStateFlow<Adn?>
    private val adSourceView: ComposeView

    /**
     * Assigned in `bindTo`; the load callbacks, close handlers and reward clicks all read it, so
     * none of them may run before the first bind.
     */
    private lateinit var entity: Entity
    /**
     * The raw ad object last rendered, compared by identity in `onAdLoadWithNew`; null means the
     * next load must lay the row out from scratch.
     */
    private var boundData: Any? = null

    /**
     * Every outcome first refreshes the no-ad icon and spinner, because the loader's loading state
     * for this reward id has changed by the time it reports back.
     */
    private inner class AdLoadCallback : AdCallback {
        override fun onSuccess(data: Any?) {
            updateNoAdViews()
            // On a successful load the reward ad keyed by the entity's reward id is shown at once,
            // using the holder's context.
            entityAdHelper.getRewardAdLoader().showRewardAd(
                context,
                entity.rewardAdId()
            )
        }

        override fun onCancel() {
            updateNoAdViews()
        }

        override fun onError(e: Throwable) {
            updateNoAdViews()
            ToastUtils2.showError(context, e)
        }
    }

    /**
     * Adapts the shared video part to sit flush inside the media frame.
     */
    private class VideoPart(
        databindingComponent: DataBindingComponent,
        space: Space
    ) : VideoViewPartBase(space, databindingComponent) {
        override fun onViewPartCreated(viewPart: ViewPart) {
            super.onViewPartCreated(viewPart)
            val videoBinding = viewPart.getBinding() as ItemVideoViewPartBinding
            // The player does not take clicks, so taps fall through to the views registered as ad
            // click views.
            videoBinding.playerView.isClickable = false
            // The cast assumes margin-capable layout params on the part's root; other params would
            // throw here.
            val params = videoBinding.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = 0
            params.bottomMargin = 0
            params.leftMargin = 0
            params.rightMargin = 0
            // Params are assigned back so the view requests a layout with the zeroed margins.
            videoBinding.itemView.layoutParams = params
        }
    }

    /**
     * Each ComposeView is built once per holder and its content lambda captures its flow, so later
     * binds change only the flow values and never call `setContent` again.
     */
    init {
        videoPart = VideoPart(component, binding.videoPlayerSpaceView)
        liveInfoState = MutableStateFlow<LiveInfo?>(null)
        liveInfoView = ComposeView(context).apply {
            setContent {
                LiveInfoContent(liveInfoState)
            }
        }
        onLiveView = ComposeView(context).apply {
            setContent {
                LiveViewContent(liveInfoState)
            }
        }
        couponInfoState = MutableStateFlow<CouponInfo?>(null)
        couponInfoView = ComposeView(context).apply {
            setContent {
                CouponInfoContent(couponInfoState)
            }
        }
        appInfoState = MutableStateFlow<AppInfo?>(null)
        appInfoView = ComposeView(context).apply {
            setContent {
                AppInfoContent(appInfoState)
            }
        }
        appInfoHeader = ComposeView(context).apply {
            setContent {
                AppInfoHeaderContent(appInfoState)
            }
        }
        adSourceState = MutableStateFlow<Adn?>(null)
        adSourceView = ComposeView(context).apply {
            setContent {
                AdSourceContent(adSourceState)
            }
        }

        // The media frame starts empty; `bindFeedAd` adds exactly the child the ad needs.
        binding.contentView.removeAllViews()
        binding.actionLayout.iconView.setImageResource(R.drawable.ic_cool_coin)
        binding.actionLayout.actionView.text = "立即查看"
        // A linear gradient given one `setColor` call fills with that single colour.
        binding.actionLayout.getRoot().background = GradientDrawable().apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
            setColor(ResourceUtils.getAttrColor(context, 2130969003))
        }
        binding.actionLayout.getRoot().clipToRoundRect(radius = DimensionUtils.dp2px(3))
        binding.actionLayout.iconView.clipToRoundRect(radius = DimensionUtils.dp2px(2))
        // An alpha of 25 out of 255 gives the accent colour roughly ten percent opacity as the
        // strip's background.
        binding.noAdView.setBackgroundColor(
            ColorUtils.setAlphaComponent(
                ThemeManager.getAppTheme().getColorAccent(),
                25
            )
        )
        // Tapping the no-ad strip starts loading a reward video instead of closing the ad.
        binding.noAdView.setOnClickListener(View.OnClickListener { v ->
            onRewardVideoClick(this@SponsorSelfDrawViewHolder, v)
        })

        // `itemView` is parked in `cardView` as its default parent; the bind methods detach and
        // re-attach it per ad type.
        binding.cardView.removeAllViews()
        binding.cardView.addView(binding.itemView)
        binding.feedActionView.visibility =
            View.GONE
    }

    /**
     * When the `rewardVideoVisible` extra is 1, which is also its default, the helper's
     * reward-video dialog runs `showExtraDialog` from its callback; otherwise `showExtraDialog`
     * runs directly. Either way `closeAd` runs straight after, without waiting for any dialog.
     */
    private fun showRewardAdOrDialog(showExtraDialog: (() -> Unit)? = null) {
        if (entity.extraInt("rewardVideoVisible", 1) == 1) {
            entityAdHelper.showRewardVideoDialog(
                context,
                this.entity
            ) {
                showExtraDialog?.invoke()
            }
        } else {
            showExtraDialog?.invoke()
        }
        entityAdHelper.closeAd(
            this.entity.adKey(),
            getAdapterPosition()
        )
    }

    /**
     * Undoes every attach and layout change the bind methods can make, so a recycled row starts
     * from one state: extra views detached, header and description visible, 16:9 media frame at
     * full width, 8dp rounded clips and cleared click state.
     */
    private fun resetViews() {
        binding.cardView.removeAllViews()
        binding.contentView.removeAllViews()
        binding.videoContainer.removeAllViews()
        // `itemView` may sit in `cardView` or in `nativeAdView` depending on the last ad type, so
        // it is detached from whichever parent it has.
        binding.itemView.removeFromParent()
        binding.adInfoView.removeFromParent()
        onLiveView.removeFromParent()
        liveInfoView.removeFromParent()
        couponInfoView.removeFromParent()
        appInfoView.removeFromParent()
        appInfoHeader.removeFromParent()
        adSourceView.removeFromParent()
        binding.headerView.visibility =
            View.VISIBLE
        binding.descriptionView.visibility =
            View.VISIBLE
        binding.relativeLayout.visibility =
            View.VISIBLE
        binding.feedActionView.visibility =
            View.VISIBLE
        binding.contentContainer.clipToRoundRect(radius = DimensionUtils.dp2px(8))
        binding.contentView.background = null
        binding.contentImageView.clipToRoundRect(radius = DimensionUtils.dp2px(8))
        binding.contentImageView.scaleType = ImageView.ScaleType.FIT_START
        // `bindFeedAd` widens this view to `MATCH_PARENT` for entity ads, so its width goes back
        // to `WRAP_CONTENT` here.
        binding.contentImageView.updateLayoutParams<ViewGroup.LayoutParams> {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.contentView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // 1.7777778 is 16/9, and a height of 0 lets ConstraintLayout derive the height from
            // the width; for example a 1080px wide frame gets about 608px of height.
            dimensionRatio = "1.7777778"
            matchConstraintPercentWidth = 1f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = 0
        }
        // Every view that a bind method can hand to an ad type as a click view goes through
        // `clearAdClickState` before reuse.
        listOf(
            binding.itemView,
            binding.contentView,
            binding.imageView1,
            binding.imageView2,
            binding.imageView3,
            binding.contentImageView,
            binding.actionLayout.getRoot()
        ).forEach { it.clearAdClickState() }
    }

    /**
     * Shows the spinner while a reward ad for this entity's reward id is loading and the icon
     * otherwise, so exactly one of the two is visible.
     */
    private fun updateNoAdViews() {
        val isLoading = entityAdHelper.getRewardAdLoader().isLoading(entity.rewardAdId())
        binding.noAdIconView.visibility = if (!isLoading) View.VISIBLE else View.GONE
        binding.noAdLoadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * The key is the ad object's hash code, or 0 for null, and results live in the companion
     * `datelineCache` shared by all holders. The same ad therefore keeps one displayed time across
     * rebinds and scrolling, and two ads with equal hash codes share a time.
     */
    private fun bindPublishTime(data: Any?) {
        val hash = data?.hashCode() ?: 0
        val dateline = datelineCache.getOrPut(hash) {
            // The adapter position is used as an index into the fragment's data list, so both must
            // count items the same way.
            val position = absoluteAdapterPosition
            val feeds = ComponentUtils.getEntityListFragment(component)?.getDataList()
            // Place the ad between its neighbours' publish times, or within the last hour
            if (feeds != null) {
                // A neighbour counts only if it is a `Feed`; for example neighbours at 1000 and
                // 2000 seconds give 1500.
                val prevTime = (feeds.getOrNull(position - 1) as? Feed)?.dateline
                val nextTime = (feeds.getOrNull(position + 1) as? Feed)?.dateline
                if (prevTime != null && nextTime != null) {
                    (prevTime + nextTime) / 2
                } else {
                    // Times are in epoch seconds; `nextLong(60)` yields 0 to 59, so a draw of 7
                    // places the ad 420 seconds before now.
                    System.currentTimeMillis() / 1000 - Random.nextLong(60L) * 60
                }
            } else {
                System.currentTimeMillis() / 1000 - Random.nextLong(60L) * 60
            }
        }
        binding.timeView.text =
            DateUtils2.getTimeDescription(ThemeManager.getApplication(), dateline)
    }

    override fun onAdLoadWithNew(
        data: Any?,
        adNative: Any?
    ) {
        AppLogger.d("onAdLoadWithNew: $data, $adNative")
        // `bindTo` hides the row while an ad is pending; any load result makes it visible again.
        binding.itemView.visibility = View.VISIBLE
        // An identity check, so reloading the same ad object skips the re-layout but still
        // refreshes the time label below.
        if (data != null && boundData !== data) {
            resetViews()
            boundData = data
            binding.feedActionView.visibility = View.VISIBLE
            binding.feedActionView.bind(data.hashCode())
            val adData: AdUiState
            // Only these two ad types are converted. Any other object returns here after
            // `resetViews` has run and `boundData` is set, and the time label step below is not
            // reached.
            if (data is NativeAd) {
                adData = NativeAdUtils.toFeedAd(data)
            } else {
                adData = if (data is TTFeedAd) {
                    TTFeedAdUtils.toFeedAd(data)
                } else {
                    return
                }
            }
            // Express ads are not drawn by this holder; only the provider's title and a fixed
            // error text are shown.
            if (!adData.isNativeExpress()) {
                // The shared content is filled first, then the type-specific method attaches the
                // views and registers the click and close handling.
                bindFeedAd(adData)
                if (data is NativeAd) {
                    bindNativeAd(data, adData)
                } else if (data is TTFeedAd) {
                    bindTtFeedAd(data, adData)
                }
            } else {
                val adn = adData.getAdnProvider().invoke()
                binding.titleView.text = adn.getTitle()
                binding.descriptionView.text = "configuration error，ad is native express"
            }
        }

        // The `sponsorStyle` extra defaults to v2. Any case of "V1" shows a fixed source label and
        // hides the ad hint; every other value shows the derived publish time with the hint.
        if (entity.extraString(
                "sponsorStyle",
                "v2"
            ).equals("V1", ignoreCase = true)
        ) {
            binding.timeView.text =
                "来自广告推荐"
            binding.adHintView.visibility = View.GONE
        } else {
            bindPublishTime(data)
            binding.adHintView.visibility = View.VISIBLE
        }
    }

    override fun onAdClose() {
        entityAdHelper.closeAd(
            entity.adKey(),
            getAdapterPosition()
        )
    }

    /**
     * The data must be an `Entity`; anything else throws on this cast.
     */
    override fun bindTo(data: Any?) {
        val entity = data as Entity
        this.entity = entity

        // 只有激励视频按钮显示时才显示
        binding.noAdView.visibility =
            if (entity.extraInt("rewardVideoVisibleInLayout", 0) == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // When the helper reports that `boundData` does not belong to this entity, the row is
        // blanked and `boundData` is cleared so the next load lays out again. `INVISIBLE` keeps
        // the row's size while it waits.
        if (!entityAdHelper.isAdBound(entity, boundData)) {
            boundData = null
            binding.itemView.visibility = View.INVISIBLE
            binding.contentView.removeAllViews()
            binding.contentView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Only the ratio is reset here; the full layout reset happens in `resetViews` once
                // a new ad arrives.
                dimensionRatio = "1.7777778"
            }
            binding.appIconView.setImageDrawable(null)
            binding.imageView1.setImageDrawable(null)
            binding.imageView2.setImageDrawable(null)
            binding.imageView3.setImageDrawable(null)
            binding.contentImageView.setImageDrawable(null)
        }
        AppLogger.d("bindTo, requestLoadAd: $data")
        // This holder is passed as the `AdHolder`, and results come back through `onAdLoadWithNew`
        // and `onAdClose`.
        entityAdHelper.requestLoadAd(
            entity,
            this
        )
        // With an ad bound, close handling is left to the bind methods: `prepare` receives the
        // close view for `NativeAd`, and `bindTtFeedAd` sets its own listener.
        if (boundData == null) {
            binding.closeView.setOnClickListener { this.onNoAdViewClick(it) }
        }
    }

    /**
     * The layout nests `itemView` inside `nativeAdView`, which sits in `cardView` next to
     * `adInfoView`.
     */
    private fun bindNativeAd(item: NativeAd, data: AdUiState) {
        binding.nativeAdView.removeAllViews()
        binding.cardView.addView(binding.nativeAdView)
        binding.cardView.addView(binding.adInfoView)
        binding.nativeAdView.addView(binding.itemView)
        val extraRenderView =
            ArrayList<View?>().apply {
                add(binding.itemView)
                add(binding.contentView)
                add(binding.actionLayout.getRoot())
                // In sponsor click mode 1 the whole item is dropped from the click list, so only
                // the media frame, the action button and the feed action views register clicks.
                if (AppSettings.getInstance()
                        .getSponsorClickMode() == 1
                ) {
                    remove(binding.itemView)
                }
                addAll(binding.feedActionView.supportClickViews)
            }
        // The close button of this ad type goes to the reward-dialog flow, which also calls
        // `closeAd` for the row.
        item.setDislikeCallbackListener(object : ATNativeDislikeListener() {
            override fun onAdCloseButtonClick(
                atNativeAdView: ATNativeAdView?,
                atAdInfo: ATAdInfo?
            ) {
                showRewardAdOrDialog()
            }
        })
        // The container is rendered before `prepare` registers the title, icon, image, CTA and
        // close views inside it.
        item.renderAdContainer(
            binding.nativeAdView,
            binding.itemView
        )
        item.prepare(
            binding.nativeAdView, ATNativePrepareExInfo().apply {
                setTitleView(binding.titleView)
                setDescView(binding.descriptionView)
                setIconView(binding.appIconView)
                setMainImageView(binding.contentImageView)
                setCtaView(binding.actionLayout.actionView)
                setCloseView(binding.closeView)
                // Only the action layout root is passed as the creative click view.
                setCreativeClickViewList(mutableListOf<View?>(binding.actionLayout.getRoot()))
                // The choice view gets 0×0 params with a left margin of -1.
                setChoiceViewLayoutParams(FrameLayout.LayoutParams(0, 0).apply {
                    leftMargin = -1
                })
                setClickViewList(extraRenderView)
            })
        // `to_apknames` takes precedence over `to_query`; either is appended to the ad info after
        // "| ", for example "info| q".
        val config = (entityAdHelper.getAdExtras()["to_apknames"] as String?)
            ?: (entityAdHelper.getAdExtras()["to_query"] as String?)
        binding.adInfoView.text =
            NativeAdUtils.getAdInfo(item).let {
                if (config != null) "$it| $config" else it
            }
        // The info line is shown only when the preferences enable ad info display.
        binding.adInfoView.visibility =
            if (ApiManager.getInstance()
                    .getPreferences()
                    .isShowAdInfo()
            ) View.VISIBLE else View.GONE
    }

    private fun bindTtFeedAd(item: TTFeedAd, data: AdUiState) {
        binding.cardView.addView(binding.itemView)
        binding.cardView.addView(binding.adInfoView)
        // The download activity comes from the context or, failing that, the current activity.
        // With neither, `return@with` skips only this setter, and binding continues.
        with(context) {
            item.setActivityForDownloadApp(
                ContextUtils.getActivity(this) ?: ThemeManager.getCurrentActivity()
                    ?: return@with
            )
        }
        // A video listener is attached only for video ads.
        if (data.isVideo()) {
            item.setVideoAdListener(createVideoAdListener())
        }

        // The dislike dialog is passed as the extra step, so it opens from the reward dialog's
        // callback, or directly when the reward video is switched off.
        binding.closeView.setOnClickListener {
            showRewardAdOrDialog { showDislikeDialog(item, this@SponsorSelfDrawViewHolder) }
        }
        val extraRenderView = ArrayList<View?>().apply {
            add(binding.itemView)
            add(binding.contentView)
            add(binding.actionLayout.getRoot())
            if (AppSettings.getInstance()
                    .getSponsorClickMode() == 1
            ) {
                remove(binding.itemView)
            }
            addAll(binding.feedActionView.supportClickViews)
        }
        // `cardView` is the container, `extraRenderView` the click views and the action layout the
        // creative view; the listener built by `AdClickListenerFactory` gets a callback that
        // refreshes the logo and info line through `updateAdInfo`.
        item.registerViewForInteraction(
            binding.cardView,
            extraRenderView,
            listOf<View?>(binding.actionLayout.getRoot()),
            null,
            AdClickListenerFactory.create(
                this.entityAdHelper,
                this.entity,
                { updateAdInfo(this@SponsorSelfDrawViewHolder, data, item) }
            )
        )
    }

    /**
     * Runs only when the ad has a mediation manager that reports dislike support, and only when a
     * dialog is returned for the activity resolved from the holder's context.
     */
    private fun showDislikeDialog(
        item: TTFeedAd,
        holder: SponsorSelfDrawViewHolder
    ) {
        val mediationManager = item.mediationManager
        if (mediationManager != null && mediationManager.hasDislike()) {
            val context = holder.context
            item.getDislikeDialog(ContextUtils.getActivity(context))
                .apply {
                    if (this != null) {
                        setDislikeInteractionCallback(object : TTAdDislike.DislikeInteractionCallback {
                            override fun onSelected(
                                position: Int,
                                value: String,
                                enforce: Boolean
                            ) {
                            }

                            override fun onCancel() {
                            }

                            override fun onShow() {
                            }
                        })
                        showDislikeDialog()
                    }
                }
        }
    }

    /**
     * Sets the action icon to the provider's logo and builds the info line like `bindNativeAd`,
     * but appends the `gm_query` extra instead. Visibility follows the same preference.
     */
    private fun updateAdInfo(
        holder: SponsorSelfDrawViewHolder,
        data: AdUiState,
        item: TTFeedAd
    ) {
        holder.binding.actionLayout.iconView.setImageResource(data.getAdnProvider().invoke().getLogoRes())
        val config = holder.entityAdHelper.getAdExtras()["gm_query"] as String?
        holder.binding.adInfoView.text =
            TTFeedAdUtils.getAdInfo(item)
                .let { if (config != null) "$it| $config" else it }
        holder.binding.adInfoView.visibility = if (ApiManager.getInstance()
                .getPreferences()
                .isShowAdInfo()
        ) View.VISIBLE else View.GONE
    }

    /**
     * Media is chosen in order: a video with a player view or URL, then two or more images, then a
     * single main image; otherwise the media frame is hidden. The Compose extras are then attached
     * on top of whatever was chosen.
     */
    private fun bindFeedAd(data: AdUiState) {
        val (title, description) = data.titleAndDescription()
        val adn = data.getAdnProvider().invoke()
        val buttonText = data.actionText()
        val iconUrl = data.getIconUrl()
        val isVideo = data.isVideo()
        val mainImageUrlList = data.getImageUrls()
        val mainImageUrl = data.getMainImageUrl()
        val mainImageWidth = data.getMainImageWidth()
        val mainImageHeight = data.getMainImageHeight()
        val videoUrl = data.getVideoUrl()
        val videoWidth = data.getVideoWidth()
        val videoHeight = data.getVideoHeight()
        val videoView = data.getVideoView()
        val liveInfo = data.getLiveInfo()
        val couponInfo = data.getCouponInfo()
        val appInfo = data.getAppInfo()
        AdLogger.log(
            "GM",
            "FEED",
            adn,
            "[SponsorSelfDraw.renderSelfDrawAd] mainImageUrl: $mainImageUrl, mainImageWidth: $mainImageWidth, mainImageHeight: $mainImageHeight, isVideo: $isVideo, hasVideoView: ${videoView != null}, videoUrl: $videoUrl, videoWidth: $videoWidth, videoHeight: $videoHeight, hasLiveInfo: ${liveInfo != null}, hasCouponInfo: ${couponInfo != null}"
        )
        binding.titleView.text = title
        binding.descriptionView.text = description
        binding.descriptionView.visibility = (if (description.isNotEmpty()) View.VISIBLE else View.GONE)
        // Each bind picks one of three placeholders at random, used both while the icon loads and
        // on error.
        val defaultPlaceholder = placeholderIcons.random()
        if (iconUrl?.isNotEmpty() == true) {
            ThemeManager.getImageLoader().loadImage(
                context, iconUrl, binding.appIconView,
                ImageLoaderOptions.newBuilder()
                    .placeholder(defaultPlaceholder)
                    .error(defaultPlaceholder).build(),
                null, null
            )
        } else {
            binding.appIconView.setImageResource(defaultPlaceholder)
        }
        binding.actionLayout.actionView.text = buttonText
        binding.actionLayout.iconView.setImageResource(adn.getLogoRes())
        // Any live, coupon or app info marks an entity ad, which gets a black media background and
        // a forced 16:9 frame.
        val hasEntityAd = liveInfo != null ||
                couponInfo != null || appInfo != null
        if (hasEntityAd) {
            binding.contentView.setBackgroundColor(Color.BLACK)
        }
        when {
            isVideo && (videoView != null || !videoUrl.isNullOrEmpty()) -> {
                binding.contentView.visibility =
                    (View.VISIBLE)
                binding.contentView.setBackgroundColor(Color.BLACK)
                binding.contentView.addView(
                    binding.videoContainer,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Examples: 1920×1080 gives 1.7777778 and keeps it; 720×1280 gives 0.5625, which
                // is below 1, so the frame uses 1.5; a zero dimension or an entity ad falls back
                // to 16:9.
                val aspectRatio =
                    if (hasEntityAd || videoWidth <= 0 || videoHeight <= 0)
                        1.7777778f else videoWidth
                        .toFloat() / videoHeight
                val forceFullWidth =
                    aspectRatio < 1.0f
                binding.contentView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = if (forceFullWidth) "1.5" else aspectRatio.toString()
                }
                // A player view from the ad is detached from any old parent before being added.
                // Otherwise the video part's view, or the space view if the part has none yet, is
                // added and given the URL with the main image as cover.
                if (videoView != null) {
                    videoView.removeFromParent()
                    binding.videoContainer.addView(
                        videoView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                } else if (!videoUrl.isNullOrBlank()) {
                    binding.videoContainer.addView(
                        videoPart.getViewPart()?.getView() ?: binding.videoPlayerSpaceView
                    )
                    videoPart.setVideo(
                        VideoModel(
                            videoUrl,
                            mainImageUrl ?: ""
                        )
                    )
                }
            }

            // At least two URLs are required; with exactly two, the third slot receives null from
            // `getOrNull`.
            !mainImageUrlList.isNullOrEmpty() && mainImageUrlList.size > 1 -> {
                binding.contentView.visibility =
                    (View.VISIBLE)
                binding.contentView.addView(binding.imageGroupView)
                binding.contentView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // A null ratio lets the frame take its height from the image group instead of
                    // a fixed shape.
                    dimensionRatio = null
                }
                val imageLoader = ThemeManager.getImageLoader()
                imageLoader.displayImage(
                    context,
                    mainImageUrlList.getOrNull(0),
                    binding.imageView1,
                    R.drawable.placeholder_image_big
                )
                imageLoader.displayImage(
                    context,
                    mainImageUrlList.getOrNull(1),
                    binding.imageView2,
                    R.drawable.placeholder_image_big
                )
                imageLoader.displayImage(
                    context,
                    mainImageUrlList.getOrNull(2),
                    binding.imageView3,
                    R.drawable.placeholder_image_big
                )
            }

            !TextUtils.isEmpty(mainImageUrl) -> {
                binding.contentView.visibility =
                    View.VISIBLE
                binding.contentView.addView(
                    binding.contentImageView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Examples: 1000×1000 gives 1.0, below 16:9, so the frame is 1.5 and the image is
                // shown with `displayImage`. 1280×720 keeps its own ratio and goes through
                // `loadImage`. Entity ads always land on exactly 1.7777778f, so they take the else
                // branch.
                val aspectRatio =
                    if (hasEntityAd || mainImageWidth <= 0 || mainImageHeight <= 0)
                        1.7777778f else mainImageWidth
                        .toFloat() / mainImageHeight
                // Entity ads show the whole image centred, unclipped and at full width over the
                // black background.
                if (hasEntityAd) {
                    binding.contentImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    binding.contentImageView.clearClip()
                    binding.contentImageView.updateLayoutParams<ViewGroup.LayoutParams> {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
                when {
                    aspectRatio < 1.7777778f -> {
                        binding.contentView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            dimensionRatio = "1.5"
                        }
                        ThemeManager.getImageLoader().displayImage(
                            context,
                            mainImageUrl,
                            binding.contentImageView,
                            R.drawable.placeholder_image
                        )
                    }

                    else -> {
                        binding.contentView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            dimensionRatio = aspectRatio.toString()
                        }
                        val options: ImageLoaderOptions.Builder = ImageLoaderOptions.newBuilder()
                        // An error placeholder is set only for ordinary ads; an entity ad keeps
                        // its black background when loading fails.
                        if (!hasEntityAd) {
                            options.error(R.drawable.placeholder_image_big)
                        }
                        ThemeManager.getImageLoader().loadImage(
                            context,
                            mainImageUrl,
                            binding.contentImageView,
                            options.build(),
                            null,
                            null
                        )
                    }
                }
            }

            else -> {
                binding.contentView.visibility = View.GONE
            }
        }

        // Each flow is updated on every bind, including to null, so a previous ad's extras clear
        // even when their views are not attached again.
        liveInfoState.update { liveInfo }
        if (liveInfo != null) {
            // The live tag sits inside the media frame, and the live bar is constrained directly
            // below it in `contentContainer`.
            binding.contentView.addView(
                onLiveView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            binding.contentContainer.addView(
                liveInfoView,
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        topToBottom = binding.contentView.id
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    }
            )
        }
        couponInfoState.update { couponInfo }
        // The coupon tag is pinned to the bottom-end corner of the media frame, and only when the
        // coupon says to show it.
        if (couponInfo != null && couponInfo.shouldShowTag()) {
            binding.contentView.addView(
                couponInfoView,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                }
            )
        }
        appInfoState.update { appInfo }
        adSourceState.update { adn }

        if (appInfo != null) {
            // For the search template the usual header, description and action rows are hidden.
            // The Compose app header is inserted at index 0 of `itemView`, and the source tag sits
            // at the bottom of the media frame.
            if (entity.entityTemplate == "sponsorForSearch") {
                binding.headerView.visibility = (View.GONE)
                binding.descriptionView.visibility = (View.GONE)
                binding.relativeLayout.visibility = (View.GONE)
                binding.feedActionView.visibility = (View.GONE)
                binding.itemView.addView(
                    appInfoHeader, 0, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                binding.contentView.addView(
                    adSourceView,
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.BOTTOM
                    }
                )
            } else if (entity.extraInt("showDownloadBar", 0) == 1) {
                binding.contentContainer.addView(
                    appInfoView,
                    ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply {
                            topToBottom = binding.contentView.id
                            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                )
            }
        }
    }

    @Composable
    private fun AdSourceContent(adnFlow: StateFlow<Adn?>) {
        // Emits nothing while the flow is null, so an attached view with no source stays empty.
        val adn = adnFlow.collectAsState().value ?: return
        Box(Modifier.padding(8.dp), contentAlignment = Alignment.TopStart) {
            AdSourceTag(adn, Modifier)
        }
    }

    @Composable
    private fun AppInfoHeaderContent(appInfoFlow: StateFlow<AppInfo?>) {
        val appInfo = appInfoFlow.collectAsState().value ?: return
        // A tap on the header goes through the same reward-dialog-then-close flow as the close
        // button.
        AdAppInfoHeader(appInfo, { onAppInfoClick() }, Modifier)
    }

    private fun onAppInfoClick() {
        showRewardAdOrDialog()
    }

    @Composable
    private fun AppInfoContent(appInfoFlow: StateFlow<AppInfo?>) {
        val appInfo = appInfoFlow.collectAsState().value ?: return
        AdAppInfoBar(appInfo, Modifier)
    }

    private fun onNoAdViewClick(view: View) {
        showRewardAdOrDialog()
    }

    /**
     * Records the event, then loads a reward ad with the entity's slot id, reward id and source;
     * the result goes to `adLoadCallback`, which shows the ad on success.
     */
    private fun onRewardVideoClick(
        holder: SponsorSelfDrawViewHolder,
        view: View
    ) {
        StatisticHelper.getInstance().recordEvent("看视频免广告")
        val slotId = holder.entity.rewardSlotId()
        val reward = holder.entity.rewardAdId()
        val from = holder.entity.rewardSource()
        holder.entityAdHelper.getRewardAdLoader().loadRewardAd(
            holder.context, slotId, reward, from, listener = holder.adLoadCallback
        )
    }

    @Composable
    private fun CouponInfoContent(couponInfoFlow: StateFlow<CouponInfo?>) {
        // Draws the coupon info with 8dp padding only while the flow holds a value.
        val info = couponInfoFlow.collectAsState().value
        if (info != null) {
            AdCouponInfo(info, Modifier.padding(8.dp))
        }
    }

    @Composable
    private fun LiveInfoContent(liveInfoFlow: StateFlow<LiveInfo?>) {
        val liveInfo = liveInfoFlow.collectAsState().value
        if (liveInfo != null) {
            AdLiveInfo(liveInfo)
        }
    }

    @Composable
    private fun LiveViewContent(liveInfoFlow: StateFlow<LiveInfo?>) {
        // Only presence matters here: the tag reads no fields of the live info.
        val liveInfo = liveInfoFlow.collectAsState().value
        if (liveInfo != null) {
            AdLiveTag(Modifier.padding(10.dp))
        }
    }

    companion object {
        /**
         * One of these is picked at random per bind as the app icon placeholder.
         */
        private val placeholderIcons = arrayOf(
            R.drawable.ads_app_icon_placeholder_1,
            R.drawable.ads_app_icon_placeholder_2,
            R.drawable.ads_app_icon_placeholder_3
        )
        /**
         * Maps an ad object's hash code to its displayed epoch-second time, shared by every
         * holder; entries are only ever added here.
         */
        private val datelineCache = HashMap<Int, Long>()
    }
}
