/*
 * Shows a transparent, blurred sheet of posting entries over the previous screen and sends the
 * user on to a posting page or reports the choice back. onCreate starts the view model refresh and
 * builds Compose content whose visible flag drives both the window blur animation and the sheet.
 * Hiding the sheet and then its disposal finishes the activity. Item clicks go through
 * navigateAfterSubmit, and the activity stays registered on the default EventBus from onCreate to
 * onDestroy so a MultiSubmitReadyEvent can close it with a result.
 */
package com.braritro.market.view.feedv8.entrance

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.activity.viewModels
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.core.graphics.drawable.toDrawable
import com.braritro.market.extend.hideSoftInput
import com.braritro.market.extend.unregisterEventBus
import com.braritro.market.manager.SettingsRouter
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.feedv8.multiSubmit.EntranceItemSelectedEvent
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitReadyEvent
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitType
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.widget.ToastUtils2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedEntranceV16Activity : FakeStatusBarActivity() {

    private val viewModel: FeedEntranceV16ViewModel by viewModels()
    private var rootView: View? = null
    /**
     * Read once from the launching intent on first access; false when the extra is absent.
     */
    private val postEventLazy by lazy {
        intent.getBooleanExtra("POST_EVENT", false)
    }

    companion object

    /**
     * Video does nothing, so the sheet stays open. List and Ladder open the same post page,
     * differing only in the boolean flag, and Rating opens the rating page; each of these then
     * finishes without animation. Any other type either posts EntranceItemSelectedEvent and keeps
     * this activity open until a MultiSubmitReadyEvent arrives, or opens the multi-submit page and
     * finishes.
     */
    private fun navigateAfterSubmit(type: MultiSubmitType) {
        when (type) {
            MultiSubmitType.Video -> {
                // Video entries are not handled here
            }
            MultiSubmitType.List -> {
                SettingsRouter.openPostPage(this, false)
                overridePendingTransition(0, 0)
                finish()
            }
            MultiSubmitType.Ladder -> {
                SettingsRouter.openPostPage(this, true)
                overridePendingTransition(0, 0)
                finish()
            }
            MultiSubmitType.Rating -> {
                SettingsRouter.openRatingPage(this)
                overridePendingTransition(0, 0)
                finish()
            }
            else -> {
                if (isPostEvent()) {
                    EventBus.getDefault().post(EntranceItemSelectedEvent(type))
                } else {
                    SettingsRouter.openMultiSubmitPage(this, type, true)
                    overridePendingTransition(0, 0)
                    finish()
                }
            }
        }
    }

    private fun isPostEvent(): Boolean = postEventLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        // Starts the window unblurred before super.onCreate; setBackgroundBlurRadius exists only
        // from API 31 (S), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window.setBackgroundBlurRadius(0)
        }
        super.onCreate(savedInstanceState)
        // The transparent background lets the previous activity show through behind the blur.
        window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        // Registered before the content is built, so events posted while the sheet is open reach
        // onMultiSubmitReadyEventChanged.
        EventBus.getDefault().register(this)
        // The entries for the user's level, and the draft count.
        viewModel.refresh()
        rootView = createContent {
            val view = LocalView.current
            var visible by remember { mutableStateOf(false) }
            // Moves from 0 to 32 over 300 ms when visible turns true and back to 0 when it turns
            // false, so the blur fades with the sheet.
            val blurRadius: Int by animateIntAsState(
                targetValue = if (visible) 32 else 0,
                animationSpec = tween(durationMillis = 300),
                label = "blur"
            )
            // Re-runs for each animated value and pushes that frame's radius to the window.
            LaunchedEffect(blurRadius) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    window?.setBackgroundBlurRadius(blurRadius)
                }
            }
            // visible starts false and flips once after the first composition, so the sheet and
            // blur animate in instead of appearing at full state.
            LaunchedEffect(Unit) {
                visible = true
            }
            ThemeLocals.Provide {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    val loading = viewModel.loading.collectAsState()
                    // While loading, only the spinner shows and no BackHandler is installed, so
                    // back uses the default handling.
                    if (loading.value) {
                        CircularProgressIndicator(Modifier.align(Alignment.Center))
                    } else {
                        // Back hides the sheet instead of finishing; the finish happens later in
                        // onSheetDispose.
                        BackHandler(enabled = visible) {
                            visible = false
                        }
                        // onSheetDispose returns early while visible is still true, so the
                        // activity finishes only after a dismissal has set visible to false.
                        // Dismiss and bottom click both hide the keyboard first.
                        FeedEntranceScreen(
                            viewModel = viewModel,
                            show = visible,
                            onSheetDispose = {
                                if (visible) return@FeedEntranceScreen
                                finish()
                                overridePendingTransition(0, 0)
                            },
                            onDismiss = {
                                hideSoftInput(view)
                                visible = false
                            },
                            onBottomClick = {
                                hideSoftInput(view)
                                visible = false
                            },
                            onCoordinates = { coords ->
                                viewModel.anchorCoordinates.value = coords
                            },
                            onItemClick = { item ->
                                viewModel.dismissNewFlag(item)
                                StatisticHelper.getInstance().trackEvent("更多里${item.title}")
                                navigateAfterSubmit(item.type)
                            },
                            onItemLongClick = { item ->
                                StatisticHelper.getInstance().trackEvent("更多里${item.title}")
                                ToastUtils2.showToast(this@FeedEntranceV16Activity.activity, "${item.level}级解锁${item.title}")
                            },
                            onDraftClick = {
                                StatisticHelper.getInstance().trackEvent("更多里草稿")
                                SettingsRouter.openDraftPage(this@FeedEntranceV16Activity)
                            }
                        )
                    }
                }
            }
        }
        setContentView(rootView)
    }

    /**
     * Gives every finish path, including the ones after navigation, no exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(EventBus.getDefault(), this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMultiSubmitReadyEventChanged(event: MultiSubmitReadyEvent) {
        // The launching activity receives the chosen type under the "MultiSubmitType" extra.
        setResult(RESULT_OK, Intent().putExtra("MultiSubmitType", event.type))
        finish()
    }

}
