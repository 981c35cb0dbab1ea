/*
 * Hosts a full-screen Compose photo preview that closes with no exit animation. On create, it
 * loads the preview view model from the launching intent, then seeds the swipe-dismiss bounds with
 * the shared rect stored for the currently shown source URL. When the "hdr_mode_check" flag is on
 * and the device runs Android 14 or later, it follows the swipe-dismiss state to switch the window
 * between HDR and default color mode. Finishing clears the picker's state map unless the config
 * action returns to the picker.
 */
package com.braritro.market.view.photo.preview

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.braritro.market.ThemeManager
import com.braritro.market.extend.RectUtils
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.goodsRanking.ThemedContent
import com.braritro.market.view.photo.SwipeDismissState
import com.braritro.market.view.photo.SwipeDismissViewModel
import com.braritro.market.view.photo.picker.PhotoPickerUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PhotoPreviewActivity : FakeStatusBarActivity() {
    private val viewModel by viewModels<PhotoPreviewViewModel>()
    private val swipeDismissViewModel by viewModels<SwipeDismissViewModel>()
    @Composable
    private fun Content() {
        ThemedContent {
            PhotoPreviewPage()
        }
    }

    @Composable
    private fun PhotoPreviewPage() {
        showPhotoPreviewScreen(
            viewModel = viewModel,
            dismiss = ::dismiss,
        )
    }

    private fun dismiss() {
        finish()
        // Passing 0 for both animations turns off the system exit transition after finish.
        overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()

        // Only the return-to-picker action keeps the picker state map; every other action clears
        // it.
        if (viewModel.config.action != "action_return_to_picker") {
            PhotoPickerUtils.clearStateMap(viewModel.config)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(true)
        setupWindowFlags()
        super.onCreate(savedInstanceState)
        viewModel.init(intent)

        // getOrNull turns an out-of-range current index into the fallback key instead of throwing.
        val rect = viewModel.shareRects[viewModel.sourceUrls.value.getOrNull(viewModel.currentIndex.value) ?: ""]
        // Bounds are set only for a non-empty rect; otherwise they keep whatever value they
        // already had.
        if (!RectUtils.isNullOrEmpty(rect)) {
            swipeDismissViewModel.bounds.set(rect!!)
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent { Content() }
        if (ThemeManager.getInstance().isEnabled("hdr_mode_check") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Show the window in HDR while previewing, back to the default color mode once it is swiped away
            lifecycleScope.launch {
                // collectLatest drops any unfinished handling of an older state once a new state
                // arrives.
                swipeDismissViewModel.dismissState.collectLatest {
                    when (it) {
                        SwipeDismissState.Default -> {
                            // The check skips reassigning the color mode when the window is
                            // already in HDR.
                            if (activity.window.colorMode != ActivityInfo.COLOR_MODE_HDR) {
                                activity.window.colorMode = ActivityInfo.COLOR_MODE_HDR
                            }
                        }

                        SwipeDismissState.ToDismiss -> {
                            activity.window.colorMode = ActivityInfo.COLOR_MODE_DEFAULT
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    override fun setupStatusBar() {
        setStatusBarLight(false)
    }

    companion object
}
