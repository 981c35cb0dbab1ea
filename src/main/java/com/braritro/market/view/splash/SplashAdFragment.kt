/*
 * Shows a splash ad taken from the activity-scoped view model above a bottom area whose height
 * comes from the arguments, then reports to the host that the splash is done. onViewCreated keeps
 * the ad source, registers its listener and collects the splash state. A successful load attaches
 * the ad and starts a 5 second show timeout. Load failure, ad close, click, error, a refused
 * attach and timeouts call finishSplash. That method defers itself until the fragment is resumed,
 * lets only the first real request through via an atomic flag, and posts doFinishSplash on the
 * main thread.
 */
package com.braritro.market.view.splash

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.braritro.market.R
import com.braritro.market.databinding.SplashV9Binding
import com.braritro.market.log.LogManager
import com.braritro.market.log.Logger
import com.braritro.market.manager.ApiManager
import com.braritro.market.view.ad.SplashAdListener
import com.braritro.market.view.ad.SplashAdSource
import com.braritro.market.view.main.SplashAdViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus

class SplashAdFragment : Fragment(), TimeoutController.TimeoutListener {

    private lateinit var binding: SplashV9Binding

    /**
     * Set in onResume and cleared in onPause. finishSplash reads it so that no result is delivered
     * while the fragment is not in the foreground.
     */
    private var resumed: Boolean = false

    /**
     * A finish requested while paused is stored here. pendingFinish keeps its delay flag so
     * onResume can replay the same request.
     */
    private var finishPending = false
    private var pendingFinish: PendingFinish? = null

    private val viewModel: SplashAdViewModel by activityViewModels()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Never reset after it is set, so only the first finish request made while resumed posts
     * doFinishSplash.
     */
    private val finishing = AtomicBoolean(false)
    private val timeoutController = TimeoutController(listener = this)

    /**
     * Throws if read before assignment. It is assigned only when the view model holds an ad, which
     * is why onDestroy wraps the read in runCatching.
     */
    private var adSource: SplashAdSource by Delegates.notNull()

    /**
     * Uses the typed getParcelable on API 33 and above and a cast on older versions. It throws
     * IllegalArgumentException when the argument is missing or of another type.
     */
    private val adSize: SplashAdSize by lazy {
        val splashAdSizeArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable("SPLASH_AD_SIZE", SplashAdSize::class.java)
        } else {
            requireArguments().getParcelable<Parcelable>("SPLASH_AD_SIZE") as? SplashAdSize
        }
        splashAdSizeArgs ?: throw IllegalArgumentException("SplashAdSize must not be null")
    }

    private val displayOnly: Boolean by lazy {
        requireArguments().getBoolean("DISPLAY_ONLY", false)
    }

    private val logger: Logger.TraceLogger by lazy {
        LogManager.getInstance().getTraceLogger(requireArguments().getString("TRACE_ID"))
    }

    /**
     * If the bottom area is laid out taller than the logo container, the slogan is hidden and the
     * logo container grows to match with an animated transition. For example, a 300 px bottom and
     * a 200 px logo give a 300 px logo container.
     */
    private fun adjustLogoHeight() {
        if (binding.bottomContainer.visibility != View.VISIBLE) return
        val realHeight = binding.bottomContainer.height
        // A height of 0 means layout has not run yet, so the check is re-posted to the view's
        // queue and retried.
        if (realHeight == 0) {
            binding.bottomContainer.post {
                adjustLogoHeight()
            }
            return
        }
        if (realHeight > binding.logoContainer.height) {
            TransitionManager.beginDelayedTransition(binding.logoContainer)
            binding.sloganView.isVisible = false
            val layoutParams = binding.logoContainer.layoutParams
            layoutParams.height = realHeight
            binding.logoContainer.layoutParams = layoutParams
        }
    }

    /**
     * Synchronized on the fragment. When paused, the first request is stored and later ones are
     * ignored, even if their delay differs. When resumed, it clears the pending state, sets
     * finishing and posts the finish, either at once or after 1000 ms.
     */
    @Synchronized
    private fun finishSplash(delayFinish: Boolean = false) {
        logger.debug("finishSplash, delayFinish: $delayFinish")
        if (!resumed) {
            if (finishPending) {
                logger.debug("finish on next resume...no need do it again")
                return
            }
            logger.debug("Screen not on resume，will finish on next resume")
            finishPending = true
            pendingFinish = PendingFinish(delayFinish)
            return
        }
        finishPending = false
        pendingFinish = null
        if (finishing.get()) {
            logger.debug("Finishing...no need finish again")
            return
        }
        finishing.set(true)
        if (delayFinish) {
            logger.debug("Delay 1 sec to finish")
            handler.postDelayed({
                doFinishSplash()
            }, 1000L)
        } else {
            handler.post {
                doFinishSplash()
            }
        }
    }

    /**
     * Delivers the empty "SplashAd" fragment result while attached. When detached, or when
     * delivery throws, it posts a SplashFinishEvent carrying the trace id instead.
     */
    private fun doFinishSplash() {
        logger.debug("Real finish ad on finishSplashInternal")
        try {
            if (isAdded) {
                setFragmentResult("SplashAd", bundleOf())
            } else {
                EventBus.getDefault()
                    .post(SplashFinishEvent(traceId = logger.traceId))
            }
        } catch (error: Exception) {
            logger.error(error)
            EventBus.getDefault()
                .post(SplashFinishEvent(traceId = logger.traceId))
        }
    }

    private fun onContainerClick(view: View) {
        // Consumes clicks on the container without further action.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.debug("${javaClass.simpleName} onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.splash_v_9, container, false)
        binding.logInfoView.isVisible = false
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.debug("${javaClass.simpleName} onDestroy")
        // adSource may never have been assigned if the view model had no ad, so its release is
        // guarded.
        timeoutController.release()
        runCatching { adSource }.getOrNull()?.release()
    }

    override fun onPause() {
        super.onPause()
        logger.debug("${javaClass.simpleName} onPause")
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        logger.debug("${javaClass.simpleName} onResume")
        resumed = true
        if (finishPending) {
            logger.debug("finish splash on resume")
            // Replays the stored request with its original delay flag. Because resumed is now
            // true, the call goes through to the finishing check.
            finishSplash(pendingFinish?.delayFinish ?: false)
        }
    }

    override fun onStop() {
        super.onStop()
        logger.debug("${javaClass.simpleName} onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val splashAdSource = viewModel.splashAd
        // With no ad to show, the splash finishes at once without delay.
        if (splashAdSource == null) {
            logger.debug("SplashAdSource is null!")
            finishSplash()
            return
        }

        adSource = splashAdSource
        adSource.setListener(
            object : SplashAdListener {
                override fun onAdClick(data: Any?) {
                    logger.debug("on ad click")
                    // Posting through the container queues the delayed finish behind pending view
                    // work. The finish then waits one more second.
                    binding.container.post { finishSplash(delayFinish = true) }
                }

                override fun onAdClose(view: View, data: Any?) {
                    logger.debug("on ad close")
                    finishSplash()
                }

                override fun onAdShow(data: Any?) {
                    logger.debug("on ad show")
                    // Cancelling here stops the AdShowTimeout scheduled in onAdLoadSuccess from
                    // firing once the ad is visible.
                    timeoutController.cancel()
                    val adInfo = adSource.getAdInfo()
                    if (adInfo != null && ApiManager.getInstance().config.isPrintAdInfo) {
                        binding.logInfoText.text = adInfo
                    }
                    logger.debug("splash ad print info: $adInfo")
                }

                override fun onAdError(message: String) {
                    logger.debug("$message, should go main activity")
                    finishSplash()
                }
            }
        )

        // filterNotNull skips a null state. Collection is tied to the view lifecycle, so it stops
        // when the view is destroyed.
        viewModel
            .splashState
            .filterNotNull()
            .onEach {
                when (it) {
                    is SplashStateLoading -> {
                        // Nothing to do while the ad is loading.
                    }

                    is SplashStateSuccess -> {
                        onAdLoadSuccess(it.data)
                    }

                    is SplashStateFailure -> {
                        onAdLoadFailed(it.message)
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        binding.container.setOnClickListener { view -> onContainerClick(view) }

        val bottomHeight = adSize.getBottomHeight()
        // A height of 0 or less hides the bottom area, and that hidden state also makes
        // adjustLogoHeight return early.
        binding.bottomContainer.isVisible = bottomHeight > 0
        val layoutParams = binding.bottomContainer.layoutParams
        layoutParams.height = bottomHeight
        binding.bottomContainer.layoutParams = layoutParams

    }

    /**
     * Records the current time under SPLASH_AD_LAST_SHOW. It is called after both a successful and
     * a failed load.
     */
    private fun markAdShown() {
        logger.debug("Mark ad last show timestamp")
        ApiManager.getInstance()
            .editor
            .putLong("SPLASH_AD_LAST_SHOW", System.currentTimeMillis())
            .apply()
    }

    private fun onAdLoadFailed(message: String) {
        logger.debug("onAdLoadFailed, reason: $message")
        markAdShown()
        // If the message matches either alternative in the pattern, for example "load timeout",
        // the finish is immediate. Any other message, such as "no fill", waits one second first.
        finishSplash(delayFinish = !"timeout|超时".toRegex().containsMatchIn(message))
    }

    private fun onAdLoadSuccess(data: Any?) {
        logger.debug("onAdLoadSuccess")
        adjustLogoHeight()
        val canShowAd = adSource.attachTo(binding.adContainer)
        // When the ad cannot be attached, the splash finishes now. The timeout below is still
        // scheduled, but its later finishSplash call returns early because finishing or
        // finishPending is already set.
        if (!canShowAd) {
            finishSplash()
        }
        // 5 seconds gives 5000 ms.
        timeoutController.schedule("AdShowTimeout", 5.seconds.inWholeMilliseconds)
        markAdShown()
    }

    /**
     * The show timeout finishes only if the ad never appeared. Any other tag finishes
     * unconditionally.
     */
    override fun onTimeout(tag: String) {
        logger.debug("onTimeout: $tag, isSplashShow: ${adSource.isSplashShow()}")
        if (tag == "AdShowTimeout") {
            if (!adSource.isSplashShow()) {
                finishSplash()
            }
            return
        }
        finishSplash()
    }

    companion object {

        @JvmStatic
        fun newInstance(
            splashAdSize: SplashAdSize,
            displayOnly: Boolean = false,
            traceId: String? = null
        ): SplashAdFragment {
            // These keys are the ones read lazily by adSize, displayOnly and logger.
            val args = Bundle().apply {
                putParcelable("SPLASH_AD_SIZE", splashAdSize)
                putBoolean("DISPLAY_ONLY", displayOnly)
                putString("TRACE_ID", traceId)
            }
            val fragment = SplashAdFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
