/*
 * Builds the bottom toolbar of the ranking editor in Compose: a row of four icons, optional topic
 * suggestions above it, and an emoji panel that can take the keyboard's place below it. The
 * view-model overload of RankingBottomBar reads loading and submitting state and turns them into
 * flags and callbacks for the stateless overload, which owns the UI state. That state is whether
 * the emoji panel is open and the largest keyboard height seen, so that opening the panel keeps
 * roughly the same height as the keyboard it replaces. Emoji taps go through
 * EmotionPanelWithAutoSave, which forwards them and then saves each one to the recent list and
 * records a statistic in the background.
 */
package com.braritro.market.view.goodsRanking.widget

import android.content.Context
import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.KeyboardUtils
import com.braritro.market.R
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.feedv8.component.TopicInfo
import com.braritro.market.view.feedv8.component.TopicRecommendViewModel
import com.braritro.market.view.feedv8.component.TopicRecommendView
import com.braritro.market.view.goodsRanking.model.CreateRankingViewModel
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.widget.emotion.EmotionItem
import com.braritro.market.widget.emotion.EmotionListStore
import com.braritro.market.widget.emotion.emotionPanelWithRecent
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun EmotionPanelWithAutoSave(
    onClick: (EmotionItem) -> Unit,
    onDel: () -> Unit
) {
    // The scope belongs to this composition, so a save still running is cancelled if the panel
    // leaves the screen.
    val scope = rememberCoroutineScope()
    val flow = EmotionListStore.getEmotionListFlow()
    // onClick runs right away and the saving happens in a launched coroutine; the trailing Unit
    // makes the lambda match (EmotionItem) -> Unit instead of returning the Job.
    val onClickWithSave = { emotionItem: EmotionItem ->
        onClick(emotionItem)
        scope.launch {
            EmotionListStore.addRecent(emotionItem)
            // Records a "feed" event whose value is the emoji's real text, once for each emoji
            // tapped.
            StatisticHelper.getInstance().recordEvent("feed", emotionItem.getRealText())
        }
        Unit
    }
    val onDelAdapter = { onDel() }
    emotionPanelWithRecent(
        onClickWithSave,
        onDelAdapter,
        flow
    )
}

/**
 * A toolbar icon that takes an equal share of the row's width through weight(1f); when disabled it
 * gets no click handling or ripple and is drawn at 25% opacity.
 */
@Composable
private fun RowScope.ImageItem(
    @DrawableRes resId: Int,
    enable: Boolean,
    onClick: () -> Unit = {}
) {
    Image(
        painter = painterResource(id = resId),
        contentDescription = "表情",
        modifier = Modifier
            .height(40.dp)
            .weight(1f)
            .run {
                if (enable)
                    // The ripple is bounded to a 20dp radius, which fits the 40dp row height.
                    this.clickable(remember { MutableInteractionSource() }, ripple(radius = 20.dp), onClick = onClick)
                else
                    this
            }
            .then(Modifier.alpha(if (enable) 1F else 0.25F)),
        contentScale = ContentScale.Inside,
        colorFilter = ColorFilter.tint(color = colorResource(id = R.color.colorBgRegular))
    )
}

@Composable
fun RankingBottomBar(
    modifier: Modifier,
    viewModel: CreateRankingViewModel
) {
    // loading is inverted below, so the icons stay disabled until the ranking has finished
    // loading.
    val loading = viewModel.loading.collectAsState().value
    val ctx = LocalContext.current
    val submitting = viewModel.submitting.collectAsState().value
    // onFooterClick is given here but has no call in the stateless overload.
    RankingBottomBar(
        modifier = modifier,
        isRankingLoaded = !loading,
        isFooterVisible = submitting,
        onEmotionClick = { viewModel.insertEmotion(it) },
        onImageClick = { context -> viewModel.pickUsers(context) },
        onVideoClick = { viewModel.pickTopic(it) },
        onEmotionPanelClosed = {
            viewModel.count.let {
                // Retries compareAndSet until an increment succeeds, so an update to count made
                // between the read and the write is not lost; each panel close raises count by
                // exactly one.
                while (true) {
                    val oldCount = it.value
                    val newCount = oldCount + 1
                    if (it.compareAndSet(oldCount, newCount)) {
                        break
                    }
                }
            }
        },
        onFooterClick = {
            ContextUtils.getActivity(ctx)?.finish()
        },
        onTopicClick = { it -> viewModel.appendTopic(it) }
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RankingBottomBar(
    modifier: Modifier,
    isRankingLoaded: Boolean = true,
    isFooterVisible: Boolean = true,
    onEmotionClick: (EmotionItem) -> Unit = {},
    onImageClick: ((Context) -> Unit)? = null,
    onVideoClick: ((Context) -> Unit)? = null,
    onEmotionPanelClosed: (() -> Unit)? = null,
    onFooterClick: (() -> Unit)? = null,
    onTopicClick: (TopicInfo) -> Unit
) {
    // The overload holds the panel state itself; the callbacks only report what the user did.
    val themeColors = ThemeLocals.LocalThemeColors.current
    // is input keyboard visible
    val imeVisible = WindowInsets.isImeVisible

    var isEmotionPanelOpened by remember {
        mutableStateOf(false)
    }

    // The bottom IME inset in pixels; it changes frame by frame while the keyboard animates.
    val imeHeight = WindowInsets.ime.getBottom(LocalDensity.current)
    var lastRecordImeHeight by remember {
        mutableStateOf(0)
    }
    // remember the largest keyboard height seen so the emotion panel can match it
    LaunchedEffect(imeHeight) {
        if (imeVisible) {
            lastRecordImeHeight = max(lastRecordImeHeight, imeHeight)
        }
    }

    Column(
        modifier
            .background(color = themeColors.background)
            .fillMaxWidth()
            .clickable(onClick = {})
            .navigationBarsPadding()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Used for the delayed panel closes below.
        val scope = rememberCoroutineScope()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5f.dp)
                .background(themeColors.divider)
        )

        // 话题推荐
        val topicViewModel: TopicRecommendViewModel = viewModel()

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5f.dp)
                .background(themeColors.divider)
        )

        // Topic suggestions appear only when isFooterVisible is set; the view-model overload takes
        // this flag from submitting.
        if (isFooterVisible)
            TopicRecommendView(
                topicViewModel,
                onTopicClick
            )

        Row(
            Modifier.fillMaxWidth(),
            Arrangement.Start,
            Alignment.Top
        ) {

            val current = LocalView.current
            val controller = LocalSoftwareKeyboardController.current
            // The first icon switches between input modes. With the keyboard up, it hides the
            // keyboard and opens the panel. With the panel open and no keyboard, it fires
            // onEmotionPanelClosed and closes the panel one second later. Otherwise it opens the
            // panel.
            fun onExpandClick() {
                if (imeVisible) {
                    // 收起键盘
                    controller?.hide()
                    // Hides the keyboard through both the Compose controller and KeyboardUtils on
                    // the current view.
                    KeyboardUtils.hideSoftInput(current)
                    isEmotionPanelOpened = true
                } else if (isEmotionPanelOpened) {
                    // 收起表情列表
                    onEmotionPanelClosed?.invoke()
                    scope.launch {
                        delay(1000L)
                        isEmotionPanelOpened = false
                    }
                } else {
                    isEmotionPanelOpened = true
                }
            }

            // Shows the emoji icon when the keyboard is up or the panel is closed, and the
            // keyboard icon only when the panel is open with no keyboard.
            ImageItem(
                if (imeVisible || !isEmotionPanelOpened) R.drawable.ic_rt_compose_emotion else R.drawable.ic_rt_compose_keyboard,
                enable = isRankingLoaded,
                onClick = { onExpandClick() }
            )

            // Read once during composition so that the click lambdas can pass a Context to the
            // image and topic callbacks.
            val context = LocalContext.current

            ImageItem(
                R.drawable.ic_rt_compose_image,
                enable = isRankingLoaded,
                onClick = { onImageClick?.invoke(context) }
            )

            ImageItem(
                R.drawable.ic_rt_topic,
                enable = isRankingLoaded,
                onClick = { onVideoClick?.invoke(context) }
            )

            // The last icon collapses whatever is open. A visible keyboard is hidden and the panel
            // is closed; an open panel is closed without firing onEmotionPanelClosed; with nothing
            // open, it only fires onEmotionPanelClosed.
            fun onCloseClick() {
                if (imeVisible) {
                    // 收起键盘
                    controller?.hide()
                    KeyboardUtils.hideSoftInput(current)
                    isEmotionPanelOpened = false
                } else if (isEmotionPanelOpened) {
                    // 收起表情列表
                    isEmotionPanelOpened = false
                } else {
                    onEmotionPanelClosed?.invoke()
                    if (isEmotionPanelOpened) {
                        scope.launch {
                            delay(1000L)
                            isEmotionPanelOpened = false
                        }
                    }
                }
            }

            // Enabled even while loading, so the user can always collapse the keyboard or panel;
            // it shows collapse when either one is up and expand otherwise.
            ImageItem(
                if (imeVisible || isEmotionPanelOpened) R.drawable.ic_rt_collapse else R.drawable.ic_rt_expand,
                enable = true,
                onClick = { onCloseClick() }
            )
        }

        if (isEmotionPanelOpened) {
            val navBarHeight = WindowInsets.navigationBars.getBottom(LocalDensity.current)
            val density = LocalDensity.current
            // The navigation bar is subtracted because the column's navigationBarsPadding already
            // reserves it. For example, a 900px keyboard with a 130px bar at density 2.75 gives
            // 770 / 2.75 = 280dp. If no keyboard has been seen, 0 − 130 gives a negative value and
            // the 232dp floor applies.
            val height = with(density) {
                (lastRecordImeHeight - navBarHeight).toDp()
            }.value.coerceAtLeast(232f).dp
            val view = LocalView.current
            // Height is only capped, so a shorter panel takes its own height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = height),
                contentAlignment = Alignment.TopStart
            ) {
                EmotionPanelWithAutoSave(
                    onClick = onEmotionClick,
                    // Deletes like the keyboard's backspace key, in the focused field.
                    onDel = {
                        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
                    }
                )
            }
        } else {
            // With the panel closed, this spacer grows to the keyboard's inset and keeps the
            // toolbar sitting just above the keyboard.
            Spacer(modifier = Modifier.imePadding())
        }
        // Active only while the panel is open, so the back key closes the panel first and does not
        // leave the screen.
        BackHandler(isEmotionPanelOpened) { isEmotionPanelOpened = false }
    }
}
