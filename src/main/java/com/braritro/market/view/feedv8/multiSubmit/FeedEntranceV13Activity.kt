/*
 * Hosts a Compose entrance panel that shows a spinner while the view model's loading flag is true,
 * and otherwise the entrance screen. Picking an entry does one of two things. If the launching
 * intent has POST_EVENT set to true, it posts an EntranceItemSelectedEvent on EventBus. Otherwise
 * it starts the multi-submit flow directly and finishes. The close anchor's layout coordinates are
 * stored in viewModel.anchorCoordinates, and both circular-reveal animations read them, so neither
 * animation runs until that callback has fired. A MultiSubmitReadyEvent hands the chosen type back
 * to the caller as the activity result and closes the screen.
 */
package com.braritro.market.view.feedv8.multiSubmit

import PineHook.Loader
import PineHook.hidden.Hidden0
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.platform.LocalView
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.FeedEntranceV13Binding
import com.braritro.market.extend.hideKeyboard
import com.braritro.market.extend.unregisterSubscriber
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.widget.ToastUtils2
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt
import org.greenrobot.eventbus.ThreadMode

class FeedEntranceV13Activity : BaseActivity() {

    companion object {
        init {
            // Binds the native implementation of onCreate.
            Loader.registerNativesForClass(7, FeedEntranceV13Activity::class.java)
            Hidden0.special_clinit_7_10(FeedEntranceV13Activity::class.java)
        }
    }

    /**
     * Scoped to this activity; its loading flow drives the Compose content and its
     * anchorCoordinates state is shared with both reveal animations.
     */
    private val viewModel: FeedEntranceViewModel by viewModels()

    /**
     * Both animation methods read binding.root, so calling them before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FeedEntranceV13Binding

    /**
     * Read from the intent once, on the first selection, then cached for the activity's lifetime.
     */
    private val isPostEvent: Boolean by lazy(
        ::hasPostEventExtra,
    )

    override external fun onCreate(savedInstanceState: Bundle?)

    @Composable
    private fun drawContent() {
        val systemUiController = rememberSystemUiController()
        val useDarkIcons = !isSystemInDarkTheme()

        // Keyed on the controller and the dark-theme flag, so the bar colours are reapplied when
        // the system theme changes; onDispose restores nothing.
        DisposableEffect(systemUiController, useDarkIcons) {
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = useDarkIcons,
            )
            systemUiController.setNavigationBarColor(
                color = Color(ThemeManager.getInstance().navigationBarColor),
                darkIcons = useDarkIcons,
            )

            onDispose { }
        }
        val view = LocalView.current
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            val loading by viewModel.loading.collectAsState()
            when {
                loading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                    )
                }
                else -> {
                    // Close and root clicks both hide the keyboard and run the exit reveal, which
                    // does nothing (and does not finish) if no anchor has been positioned yet.
                    // Dropped entries only record a statistic and show a toast with the unlock
                    // level; they never submit.
                    feedEntranceScreen(
                        viewModel = viewModel,
                        onCloseContentClick = {
                            view.hideKeyboard()
                            startExitAnimation()
                        },
                        onRootClick = {
                            view.hideKeyboard()
                            startExitAnimation()
                        },
                        onCloseRootPositioned = {
                            viewModel.anchorCoordinates.value = it
                        },
                        onEntranceClick = { item ->
                            StatisticHelper.getInstance().recordEvent("\u66f4\u591a\u91cc${item.title}")
                            submitWithType(item.type)
                        },
                        onDroppedEntranceClick = { item ->
                            StatisticHelper.getInstance()
                                .recordEvent("\u66f4\u591a\u91cc${item.title}")
                            ToastUtils2.show(
                                activity,
                                "${item.unlockLevel}\u7ea7\u89e3\u9501${item.title}",
                            )
                        },
                        onPendingClick = {
                            StatisticHelper.getInstance().recordEvent("\u66f4\u591a\u91cc\u8349\u7a3f")
                            submitWithType(MultiSubmitType.Draft)
                        },
                    )
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMultiSubmitReadyEventChanged(event: MultiSubmitReadyEvent) {
        // Runs on the main thread, per ThreadMode.MAIN; the type is returned under the key
        // "MultiSubmitType".
        setResult(RESULT_OK, Intent().putExtra("MultiSubmitType", event.type))
        finish()
    }

    override fun onBeforeInit() {

    }

    override fun onAfterInit() {

    }

    private fun submitWithType(type: MultiSubmitType) {
        // In event mode the activity is not finished here; it closes when
        // onMultiSubmitReadyEventChanged receives a MultiSubmitReadyEvent.
        if (isPostEvent) {
            EventBus.getDefault().post(EntranceItemSelectedEvent(type))
        } else {
            UserActionHelper.startMultiSubmit(this, type, true)
            finish()
        }
    }

    private fun hasPostEventExtra(): Boolean {
        // An absent extra counts as false, which selects the direct-launch path.
        return intent.getBooleanExtra("POST_EVENT", false)
    }

    private fun startExitAnimation() {
        // Without anchor coordinates the method returns, so no animation runs and the activity is
        // not finished.
        val coordinates = viewModel.anchorCoordinates.value ?: return
        val anchorRect = coordinates.boundsInRoot()
        val anchorCenter = anchorRect.center
        val mx = anchorCenter.x
        val my = anchorCenter.y
        val width = binding.root.width
        val height = binding.root.height
        // Distance from the anchor to the farthest corner, so the reveal covers the whole view.
        val mw = if (width / 2 > mx) width - mx else mx
        val mh = if (height / 2 > my) height - my else my
        val radius = sqrt((mw).toDouble().pow(2) + (mh).toDouble().pow(2)).toInt()
        // Collapses the root from the full covering radius down to 0 around the anchor centre.
        val anim =
            ViewAnimationUtils.createCircularReveal(
                binding.root,
                mx.roundToInt(),
                my.roundToInt(),
                radius.toFloat(),
                0F,
            )
        anim.duration = 300L
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The root is hidden before finishing so it does not reappear at full size once
                // the reveal's clip ends.
                binding.root.visibility = View.INVISIBLE
                finish()
            }
        })
        anim.start()
    }

    internal fun startEnterAnimation() {
        // createCircularReveal throws on a detached view, so this guard is needed.
        if (!binding.root.isAttachedToWindow) return
        val coordinates = viewModel.anchorCoordinates.value ?: return
        val width = coordinates.size.width
        // The start radius is half the anchor's width, so the panel appears to grow out of the
        // anchor.
        val radius = width / 2
        val anchorRect = coordinates.boundsInRoot()
        val anchorCenter = anchorRect.center
        val mx = anchorCenter.x
        val my = anchorCenter.y
        val vw = binding.root.width
        val vh = binding.root.height
        // Distance from the anchor to the farthest corner, so the reveal covers the whole view.
        val mw = if (vw / 2 > mx) vw - mx else mx
        val mh = if (vh / 2 > my) vh - my else my
        val r = sqrt((mw).toDouble().pow(2) + (mh).toDouble().pow(2)).roundToInt()
        // Grows binding.container, not the root, to the covering radius r, which is rounded rather
        // than truncated as in the exit reveal.
        val anim =
            ViewAnimationUtils.createCircularReveal(
                binding.container,
                mx.roundToInt(),
                my.roundToInt(),
                radius.toFloat(),
                r.toFloat(),
            )
        anim.duration = 300L
        anim.start()
    }

    override fun finish() {
        super.finish()
        // Zero transition resources suppress the window animation, leaving only the circular
        // reveal visible.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregisterSubscriber(this)
    }

}
