/*
 * Shows a full-screen, vertically paged feed of draw-style video ads from the ad SDK, and closes
 * when the user lifts a finger from the touch area. onCreate sets up the ViewPager2 adapter, then
 * a main-thread coroutine initializes the SDK, builds the ad slot and starts the first load. Each
 * load fetches ads off the main thread, appends them to ads and diffs the change into the adapter.
 * Scrolling near the end starts the next load, isLoadingMore keeps loads from overlapping, and the
 * shared exception handler reports failures and hides the spinner.
 */
package com.braritro.market.view.ad

import android.annotation.SuppressLint
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.AdLayoutBinding
import com.braritro.market.util.DensityUtils
import com.braritro.market.view.ad.toutiao.TTAdManagerHolder
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DrawNativeExpressVideoActivity : AppCompatActivity() {

    private lateinit var binding: AdLayoutBinding
    private lateinit var adapter: VideoAdapter
    private var adNative: TTAdNative? = null
    /**
     * Set before a load's coroutine starts and cleared in its finally block, so loadMoreAds and
     * onPageChanged never start a second request while one is still pending.
     */
    private var isLoadingMore = false
    private var posId: String? = null
    private var adSlot: AdSlot? = null
    /**
     * Every ad fetched so far, in display order; updateDataList only ever appends to it.
     */
    private val ads = mutableListOf<TTDrawFeedAd>()
    private var adCount: Int = 3

    /**
     * Receives anything thrown out of coroutines launched in scope, such as a failed fetchAds that
     * passes through loadMoreAds' finally. Cancellation hides the spinner without showing an error
     * toast.
     */
    private val exceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                if (exception !is CancellationException) {
                    ToastUtils2.showError(this@DrawNativeExpressVideoActivity, exception)
                }
                showLoading(false)
            }
        }

    /**
     * Dispatchers.Main brings results back to the UI thread after the IO switch in loadMoreAds;
     * onDestroy cancels this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + exceptionHandler)

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        postponeEnterTransition()

        binding = DataBindingUtil.setContentView(this, R.layout.ad_layout)

        // When the extras are absent, the fixed code id and a count of 3 ads per request are used.
        posId = intent.getStringExtra("KEY_POS_ID") ?: "YOUR_AD_CODE_ID"
        adCount = intent.getIntExtra("KEY_AD_COUNT", 3)

        setDarkSystemBars(ThemeManager.getInstance().isDarkMode)

        binding.touchArea.apply {
            visibility = View.VISIBLE
            setOnTouchListener { view, event -> handleTouch(view, event) }
        }

        setupViewPager()
        // SDK init must finish before createAdNative, and adSlot must be built before loadMoreAds
        // because fetchAds passes it to every request.
        scope.launch {
            TTAdManagerHolder.delayInitSdk.init(applicationContext)
            val ttAdManager = TTAdSdk.getAdManager()
            adNative = ttAdManager?.createAdNative(this@DrawNativeExpressVideoActivity)

            adSlot = AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(
                    DensityUtils.getScreenWidthDp(this@DrawNativeExpressVideoActivity),
                    DensityUtils.getScreenHeightDp(this@DrawNativeExpressVideoActivity)
                )
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build()

            loadMoreAds()
        }
    }

    override fun onDestroy() {
        // Cancelling first stops pending loads from updating the binding or adapter of a destroyed
        // activity.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Returning true consumes every event, so the view keeps receiving events until the finger
     * lifts. Only ACTION_UP closes the screen; ACTION_CANCEL just restores the normal scale.
     */
    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animateScale(view, isPressed = true)
                view.isPressed = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                animateScale(view, isPressed = false)
                view.isPressed = false
                if (event.action == MotionEvent.ACTION_UP) finish()
            }
        }
        return true
    }

    private fun animateScale(view: View, isPressed: Boolean) {
        // Grows the view by 10% on press and returns it to normal size on release, each over 100
        // ms.
        val targetScale = if (isPressed) 1.1f else 1.0f
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", targetScale),
                ObjectAnimator.ofFloat(view, "scaleY", targetScale)
            )
            duration = 100
            start()
        }
    }

    private fun setDarkSystemBars(isDark: Boolean) {
        // 回退机制 API 29-
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only the light-status-bar bit is masked, so other appearance bits stay as they are.
            // The older path toggles the same bit without clearing other systemUiVisibility flags.
            window.insetsController?.setSystemBarsAppearance(
                if (isDark) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = if (isDark) {
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    private fun setupViewPager() {
        adapter = VideoAdapter(::onPageChanged).also {
            binding.viewPager.adapter = it
            binding.viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        }
    }

    /**
     * With 3 ads loaded, reaching position 1 or 2 satisfies position >= 1, so the next batch is
     * requested while the user is still two pages ahead of the end.
     */
    private fun onPageChanged(position: Int) {
        // 提前两页加载新数据
        if (position >= ads.size - 2 && !isLoadingMore) loadMoreAds()
    }

    private fun updateDataList(newData: List<TTDrawFeedAd>) {
        // A snapshot is needed because ads is then changed in place. Since items are only
        // appended, the diff comes out as insertions at the end; for example, 3 old ads plus 3 new
        // ones gives inserts at positions 3–5.
        val oldData = ads.toList()
        ads.addAll(newData)

        // 计算差分更新
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldData.size
            override fun getNewListSize() = ads.size

            override fun areItemsTheSame(oldPos: Int, newPos: Int) =
                oldData[oldPos] == ads[newPos]

            override fun areContentsTheSame(oldPos: Int, newPos: Int) =
                oldData[oldPos] == ads[newPos]
        })

        // The adapter gets the new list before the diff is dispatched, so its item count already
        // matches the inserted positions when the notifications arrive.
        adapter.setVideos(ads)
        diffResult.dispatchUpdatesTo(adapter)
    }

    private fun loadMoreAds() {
        if (isLoadingMore) return

        isLoadingMore = true
        showLoading(true)

        scope.launch {
            try {
                // fetchAds switches to IO itself. If it throws, the finally block still clears the
                // flag and spinner, and the exception then reaches exceptionHandler.
                val newAds = withContext(Dispatchers.IO) { fetchAds() }

                updateDataList(newAds)
            } finally {
                isLoadingMore = false
                showLoading(false)
            }
        }
    }

    private suspend fun fetchAds(): List<TTDrawFeedAd> = withContext(Dispatchers.IO) {
        // Turns the SDK callback into a suspend call. Every returned ad gets a no-op video
        // listener and is rendered before the list is returned. If adNative is null, no request is
        // made and the elvis branch fails the call.
        suspendCancellableCoroutine { cont ->
            adNative?.loadDrawFeedAd(adSlot, object : TTAdNative.DrawFeedAdListener {
                override fun onDrawFeedAdLoad(ads: List<TTDrawFeedAd>) {
                    ads.forEach { ad ->
                        ad.setDrawVideoListener(object : TTDrawFeedAd.DrawVideoListener {
                            override fun onClick() {}
                            override fun onClickRetry() {}
                        })
                        ad.render()
                    }

                    cont.resume(ads)
                }

                // Only the message is kept; the error code does not reach the user.
                override fun onError(code: Int, message: String) {
                    cont.resumeWithException(Exception(message))
                }
            }) ?: cont.resumeWithException(IllegalStateException("Ad loader is not available"))
        }
    }

    private fun showLoading(isLoading: Boolean) {
        // The spinner appears only while nothing is displayed yet, so later page loads run without
        // covering the feed.
        binding.loadingProgressBar.visibility =
            if (isLoading && ads.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object
}
