/*
 * Shows one feed ad full screen with a close button that finishes the screen when released.
 * onCreate sets the layout, reads the slot id and ad count from the intent, and sets the status
 * bar icons for the theme. It then launches on a main-thread scope: init the SDK, build the
 * AdSlot, suspend in fetchAds until the loader callback gives the first ad or an error, register
 * the listeners, and put the ad's view in the container. Failures other than cancellation end in
 * an error toast, and onDestroy cancels the scope to end any load still suspended.
 */
package com.braritro.market.view.ad

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.LayoutDrawAdContainerBinding
import com.braritro.market.util.DensityUtils
import com.braritro.market.view.ad.toutiao.TTAdManagerHolder
import com.braritro.market.widget.ToastUtils2
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class DrawECMallActivity : AppCompatActivity() {

    private lateinit var binding: LayoutDrawAdContainerBinding
    private var adNative: TTAdNative? = null
    private var posId: String? = null
    private var adSlot: AdSlot? = null
    /**
     * Requested from the SDK through setAdCount, but only the first ad returned is ever shown.
     */
    private var adCount: Int = 3

    companion object

    /**
     * Cancellation comes from scope.cancel in onDestroy, so it is skipped to avoid an error toast
     * on a normal close.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        if (throwable is CancellationException) return@CoroutineExceptionHandler
        ToastUtils2.showError(this, throwable)
    }

    /**
     * Not tied to the lifecycle, hence the explicit cancel in onDestroy; Main means the code after
     * fetchAds runs on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + exceptionHandler)

    /**
     * ofFloat with one value animates from the current scale, so a release during the 100 ms press
     * shrinks from wherever the view had reached.
     */
    private fun animatePress(view: View, pressed: Boolean) {
        val scale = if (pressed) 1.1f else 1.0f
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", scale)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", scale)
        val animSet = AnimatorSet()
        animSet.playTogether(scaleX, scaleY)
        animSet.duration = 100
        animSet.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        postponeEnterTransition()
        //显示广告视图
        binding =
            DataBindingUtil.setContentView(this, R.layout.layout_draw_ad_container)
        // Without the extra, the slot requested stays the one this screen always asked for.
        posId = intent.getStringExtra("KEY_POS_ID") ?: "103115081"
        adCount = intent.getIntExtra("KEY_AD_COUNT", 3)
        // 根据当前主题模式设置状态栏颜色
        setLightStatusBar(!ThemeManager.getInstance().isDarkTheme)
        val closeButton = binding.closeButton
        closeButton.visibility = View.VISIBLE
        // A raw touch listener gives the press scaling, and handlePressTouch consumes every event,
        // so no click listener would fire.
        closeButton.setOnTouchListener { v, event ->
            handlePressTouch(v, event)
        }
        //加载广告
        scope.launch {
            // Runs before getAdManager, which is only asked for once init has returned.
            TTAdManagerHolder.delayInitSDK.init(applicationContext)
            // A null manager leaves adNative null, which fetchAds turns into an
            // IllegalStateException.
            adNative = TTAdSdk.getAdManager()?.createAdNative(this@DrawECMallActivity)
            adSlot = AdSlot.Builder()
                .setCodeId(posId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .supportIconStyle()
                .setExpressViewAcceptedSize(
                    DensityUtils.getScreenWidth(this@DrawECMallActivity).toFloat(),
                    DensityUtils.getScreenHeight(this@DrawECMallActivity).toFloat()
                )
                .setAdLoadType(TTAdLoadType.PRELOAD)//推荐使用预加载
                .build()
            // Throws on load error or an empty result, which skips the rest of this block and
            // reaches exceptionHandler.
            val ad = fetchAds()
            val expressView = ad.adView
            if (expressView != null) {
                // Listeners are registered on the container before the ad view is added to it.
                showFeedAd(ad)
                // Clears any earlier ad view so the container holds only this one.
                if (binding.adContainer.childCount > 0) {
                    binding.adContainer.removeAllViews()
                }
                binding.adContainer.addView(expressView)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun showFeedAd(feedAd: TTFeedAd) {
        // Forwards the SDK's code and info map to onDouyinAuthResult.
        feedAd.setAdInteractionListener { code: Int, info: Map<*, *>? ->
            onDouyinAuthResult(code, info)
        }
        // The container is passed both as the ad's container and as the view that reports clicks.
        feedAd.registerViewForInteraction(
            binding.adContainer,
            binding.adContainer,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View, ad: TTNativeAd) {
                    // 显示广告被点击的Toast
                    ToastUtils2.showToast(this@DrawECMallActivity,"广告${ad.title}被点击")
                }

                override fun onAdCreativeClick(view: View, ad: TTNativeAd) {
                    // 显示广告被创意按钮被点击的Toast
                    ToastUtils2.showToast(this@DrawECMallActivity,"广告${ad.title}被创意按钮被点击")
                }

                override fun onAdShow(ad: TTNativeAd) {
                    // 显示广告展示的Toast
                    ToastUtils2.showToast(this@DrawECMallActivity,"广告${ad.title}展示")
                }
            })
    }

    private fun onDouyinAuthResult(code: Int, info: Map<*, *>?) {
        // Only code 1 with a map counts as success; the map's open_uid is shown in the toast.
        if (code == 1 && info != null) {
            ToastUtils2.showToast(this,"抖音授权成功:${info["open_uid"] as String?}" );
        }
    }

    /**
     * The callback's answer is bridged into a suspend call. The first ad is returned, and errors
     * become exceptions thrown at the caller.
     */
    private suspend fun fetchAds(): TTFeedAd = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            adNative?.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                override fun onError(code: Int, message: String) {
                    continuation.resumeWithException(Exception(message))
                }

                override fun onFeedAdLoad(ads: List<TTFeedAd>) {
                    if (ads.isEmpty()) {
                        // An empty list is treated as a failure rather than left unresumed.
                        continuation.resumeWithException(Exception("No ad returned"))
                        return
                    }
                    continuation.resume(ads[0])
                }
            }) ?: continuation.resumeWithException(IllegalStateException("Ad loader unavailable"))
        }
    }

    /**
     * Returns true for every action so the rest of the gesture keeps arriving here.
     */
    private fun handlePressTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animatePress(view, true)
                view.isPressed = true
                return true
            }
            // Both actions restore the scale, but only ACTION_UP finishes the screen, so a
            // cancelled gesture leaves it open.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                animatePress(view, false)
                view.isPressed = false
                if (event.action == MotionEvent.ACTION_UP) {
                    finish()
                }
                return true
            }
        }
        return true
    }

    /**
     * 设置状态栏浅色/深色模式
     * @param isLightStatusBar true表示使用浅色状态栏（深色图标），false表示使用深色状态栏（浅色图标）
     */
    private fun setLightStatusBar(isLightStatusBar: Boolean) {
        // API 30 and above use the insets controller; the mask argument limits the change to the
        // light status bar bit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 使用新的API
            val windowInsetsController = window.insetsController
            windowInsetsController?.setSystemBarsAppearance(
                if (isLightStatusBar) {
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                } else {
                    0
                },
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // 旧版本使用SystemUiVisibility标志（@Suppress用于兼容性，因为这些API在新版本中已废弃但仍需兼容旧版本）
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = if (isLightStatusBar) {
                // OR sets only the light flag and keeps the other visibility bits.
                window.decorView.systemUiVisibility or
                        android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // AND with the inverted flag clears only the light flag.
                window.decorView.systemUiVisibility and
                        android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
