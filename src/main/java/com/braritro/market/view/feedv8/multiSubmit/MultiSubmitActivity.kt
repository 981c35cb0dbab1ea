/*
 * Hosts a multi-page submit screen: a ViewPager2 of submit pages with a Compose tab bar drawn
 * above it, both driven by MultiSubmitViewModel. Pager callbacks write the selected index, scroll
 * position and offset into the view model's tab state, and the Compose tab layout reads that state
 * back, so the tab indicator follows swipes. The view model's enabled flag drives pager swiping
 * and the status bar colour, and changes after the first value are broadcast over EventBus. Tap
 * gestures, the first draft, the EDIT_MODE extra or a non-draft result from the entrance screen
 * can set that flag. The activity registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.braritro.market.view.feedv8.multiSubmit

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.databinding.MultiSubmitScreenBinding
import com.braritro.market.extend.hideKeyboard
import com.braritro.market.extend.safeRegister
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.view.base.BaseActivity
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.atomic.AtomicLong

class MultiSubmitActivity : BaseActivity() {

    companion object

    /**
     * The first access inflates the layout and sets it as the content view, which first happens in
     * onCreate after super.onCreate.
     */
    private val binding: MultiSubmitScreenBinding by lazy {
        DataBindingUtil.setContentView(this, R.layout.multi_submit_screen)
    }

    private val viewModel: MultiSubmitViewModel by viewModels()

    /**
     * Lazy, so it is built on first use, either by the draft collector or by the adapter
     * assignment in onCreate.
     */
    private val pageAdapter by lazy {
        MultiSubmitPageAdapter(supportFragmentManager, lifecycle, viewModel)
    }

    /**
     * Lazy because gestureListener is declared further down, and an eager initializer would run
     * before that property is assigned.
     */
    private val gestureDetector by lazy {
        GestureDetectorCompat(this, gestureListener)
    }

    /**
     * Falls back to Feed when the extra is missing or is not a MultiSubmitType.
     */
    private val submitType by lazy {
        intent.getSerializableExtra("SUBMIT_TYPE") as? MultiSubmitType
            ?: MultiSubmitType.Feed
    }

    private val isEditMode by lazy {
        intent.getBooleanExtra("EDIT_MODE", false)
    }

    /**
     * Holds the time of the last touch-down on the tab bar, and handleTapGesture resets it to 0. A
     * value of 0 makes the elapsed-time check pass for the next tap.
     */
    private var lastInteractionTime: AtomicLong = AtomicLong(0)

    /**
     * Top status bar inset in pixels, written by the insets listener and converted to dp inside
     * the Compose content.
     */
    private val statusBarHeight = MutableStateFlow(0)

    override fun onPrepareLayout() {
    }

    override fun onLayoutReady() {
    }

    /**
     * Moves to a raw page index, while setCurrentPage below maps a MultiSubmitType to its index
     * through the view model.
     */
    private fun setViewPagerItem(item: Int, smoothScroll: Boolean) {
        logDebug("setViewPagerCurrentItem: $item")
        binding.viewPager.setCurrentItem(item, smoothScroll)
    }

    private fun setCurrentPage(type: MultiSubmitType, smoothScroll: Boolean = false) {
        logDebug("setCurrentPage:${type.name}")
        val pageIndex = viewModel.indexOfType(type)
        binding.viewPager.setCurrentItem(pageIndex, smoothScroll)
    }

    private fun onEditModeChanged(editMode: Boolean) {
    }

    /**
     * Swiping between pages is blocked while the enabled flag is true.
     */
    private fun updateUserInputEnabled(editMode: Boolean) {
        binding.viewPager.isUserInputEnabled = !editMode
    }

    /**
     * Feeds every touch to the gesture detector first. Its result is ignored, so child views still
     * receive the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.multi_submit_slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate, so it is in place when the window is set up.
        initTheme()
        super.onCreate(savedInstanceState)
        // Draws edge to edge. The listener below captures the status bar height so the tab bar can
        // pad itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            statusBarHeight.value =
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // Returns the insets unconsumed so child views can still see them.
            insets
        }
        if (isEditMode) {
            overridePendingTransition(R.anim.slide_up, 0)
        }
        // The first onEach reacts to every value, including the one present when collection
        // starts. drop(1) then keeps that starting value from being posted as an edit event.
        viewModel.getEnabledFlow()
            .onEach {
                onEditModeChanged(it)
                updateUserInputEnabled(it)
            }.drop(1)
            .onEach {
                EventBus.getDefault().post(MultiSubmitEditEvent(it, viewModel.getCurrentItem().type))
            }.launchIn(lifecycleScope)
        // The first draft that arrives switches to edit mode and refreshes the draft page
        viewModel.getDraftState().filterNotNull().take(1).onEach {
            viewModel.setEnabled(true)
            // Rebinds the draft page so it reflects the draft that just arrived.
            pageAdapter.notifyItemChanged(viewModel.indexOfType(MultiSubmitType.Draft))
        }.launchIn(lifecycleScope)
        binding.composeView.setContent {
            val systemUiController = rememberSystemUiController()
            val darkIcons = !isSystemInDarkTheme()
            val isEnabled by viewModel.getEnabledFlow().collectAsState()
            // Keyed on the controller, the theme and the flag, so the status bar colour is
            // reapplied whenever any of them changes. For example, enabled true gives a
            // transparent bar, and false gives multiSubmitThemeColor.
            DisposableEffect(systemUiController, darkIcons, isEnabled) {
                systemUiController.setStatusBarColor(
                    color = if (isEnabled) Color.Transparent
                    else multiSubmitThemeColor,
                    darkIcons = darkIcons,
                )
                onDispose {}
            }
            val view = LocalView.current
            val pageItems by viewModel.getTabItems().collectAsState()
            val tabState by viewModel.getTabStateFlow().collectAsState()
            // Each derived value recomposes its readers only when its own field of the tab state
            // changes, not on every tab state update.
            val tabIndex by remember {
                derivedStateOf { tabState.selectedIndex }
            }
            val tabScrollToIndex by remember {
                derivedStateOf { tabState.scrollToIndex }
            }
            val tabOffset by remember {
                derivedStateOf { tabState.offset }
            }
            val statusBarHeightPx by statusBarHeight.collectAsState()
            // Tab clicks scroll the pager smoothly. The menu hides the keyboard and opens the
            // entrance screen with no animation and POST_EVENT set, and its result comes back to
            // feedEntranceLauncher. Touch-downs on the tab bar stamp lastInteractionTime, which
            // suppresses edit mode for taps that follow within 1200 ms.
            multiSubmitTabLayout(
                tabs = pageItems,
                selectedTabIndex = tabIndex,
                pagerIndex = tabScrollToIndex,
                pagerOffset = tabOffset,
                isEditMode = !isEnabled,
                onTabSelected = { tabIndex ->
                    logDebug("点击Tab:$tabIndex|tabItem:${viewModel.getItem(tabIndex).title}")
                    setViewPagerItem(tabIndex, true)
                },
                onCloseClick = {
                    StatisticHelper.getInstance().recordAction("点击关闭")
                    finish()
                },
                onMenuClick = {
                    StatisticHelper.getInstance().recordAction("点击更多")
                    view.hideKeyboard()
                    feedEntranceLauncher.launch(
                        Intent(
                            this,
                            FeedEntranceV13Activity::class.java
                        ).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .putExtra("POST_EVENT", true)
                    )
                    overridePendingTransition(0, 0)
                },
                statusBarHeight = { with(LocalDensity.current) { statusBarHeightPx.toDp() } },
                modifier = Modifier.detectTouchDownAndDelayUp(
                    onTouchDownAction = {
                        lastInteractionTime.set(System.currentTimeMillis())
                    },
                    delayUpAction = {},
                ),
            )
        }
        // The page callback is registered after the adapter is set, so its onPageSelected can look
        // up items through the view model.
        binding.viewPager.adapter = pageAdapter
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // Every emission of the tab list rebuilds the adapter's pages.
        viewModel.getTabItems().onEach {
            pageAdapter.applyDataSetChanged()
        }.launchIn(lifecycleScope)

        // Runs only for the first non-empty tab list, because the page index for submitType cannot
        // be resolved before the tabs exist. Draft is skipped here because the draft collector
        // above sets the flag itself.
        viewModel.getTabItems().filter { it.isNotEmpty() }.take(1).onEach {
            setCurrentPage(submitType)
            if (isEditMode && submitType != MultiSubmitType.Draft) {
                viewModel.setEnabled(true)
            }
        }.launchIn(lifecycleScope)

        EventBus.getDefault().safeRegister(this)
        // Asks for notification permission only when notifications are currently disabled.
        if (!AppHolder.getAppNotification().isNotificationEnabled()) {
            AppHolder.getAppNotification().requestNotificationPermission(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEntranceItemSelectedEventChanged(event: EntranceItemSelectedEvent) {
        setCurrentPage(event.type, false)
        EventBus.getDefault().post(MultiSubmitReadyEvent(event.type))
    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            return super.onDown(e)
        }

        // Single taps, double taps and long presses all go through the same check and never
        // consume the event.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            handleTapGesture()
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            handleTapGesture()
            return false
        }

        override fun onLongPress(e: MotionEvent) {
            handleTapGesture()
        }

        // Turns on edit mode only when tabs exist, the page is neither Draft nor Album, the view
        // model allows it, the flag is still off, and more than 1200 ms have passed since the last
        // tab-bar touch-down. For example, a touch-down at 1000 and a tap at 1500 give 500, so
        // nothing happens.
        private fun handleTapGesture() {
            if (viewModel.getTabItems().value.isNotEmpty()) {
                if (viewModel.getCurrentType() != MultiSubmitType.Draft
                    && viewModel.getCurrentType() != MultiSubmitType.Album
                    && viewModel.canNavigateToEdit
                    && System.currentTimeMillis() - lastInteractionTime.get() > 12 * 100
                    && !viewModel.getEnabledFlow().value
                ) {
                    StatisticHelper.getInstance()
                        .recordEditMode(viewModel.getCurrentItem().title)
                    viewModel.setEnabled(true)
                }
            }
            // Reset after every gesture, so a later tap is not blocked unless a new touch-down is
            // recorded.
            lastInteractionTime.set(0)
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            val title = viewModel.getItem(position).title
            logDebug("onPageSelected:${position}|tabItem:${title}")
            StatisticHelper.getInstance().recordPageSelected(title)
            viewModel.updateTabState {
                it.copy(selectedIndex = position)
            }
        }

        // Mid-swipe from page 1 to page 2 reports position 1 with offset 0.5, which the tab layout
        // uses to place its indicator between tabs.
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int,
        ) {
            viewModel.updateTabState {
                it.copy(scrollToIndex = position, offset = positionOffset)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            viewModel.updateTabState {
                it.copy(scrollState = state)
            }
        }
    }

    /**
     * Registered in a property initializer, which runs during construction, before the activity
     * starts. Only RESULT_OK with data is handled. The typed getSerializableExtra overload is used
     * from API 33 and a cast below it. Any type other than Draft, including null when the extra is
     * missing, sets the enabled flag.
     */
    private val feedEntranceLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.let { data ->
                    val type =
                        if (Build.VERSION.SDK_INT >= 33)
                            data.getSerializableExtra(
                                "MultiSubmitType",
                                MultiSubmitType::class.java
                            )
                        else data.getSerializableExtra(
                            "MultiSubmitType"
                        ) as? MultiSubmitType
                    if (type != MultiSubmitType.Draft) {
                        viewModel.setEnabled(true)
                    }
                }
            }
        }
}
