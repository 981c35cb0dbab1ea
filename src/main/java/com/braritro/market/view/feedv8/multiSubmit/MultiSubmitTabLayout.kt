/*
 * Builds the top bar of the multi-page submit screen, which slides in only in edit mode and holds
 * a status-bar spacer, a themed tab bar with a close button, tabs and a menu button, and two
 * corner masks below it. The public multiSubmitTabLayout forwards to the private layout. That
 * layout takes its colour from ThemeManager through getThemeColor and its Draft badge count from
 * RoughDraftHelper. Taps leave through callbacks, while the pager index and offset drive the
 * indicator. The file also adds a pointer modifier that reports the first touch down and the
 * moment all pointers lift, and a guard that runs an edit event's block only in edit mode.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.braritro.market.ThemeManager
import com.braritro.market.util.ResourceUtils
import com.braritro.market.view.feedv8.draft.RoughDraftHelper
import com.braritro.market.view.feedv8.tablayout.CoolapkTabLayout
import com.braritro.market.view.feedv8.tablayout.TabIndicatorRenderer
import com.braritro.market.widget.RoundedCornerMaskWithRadius
import androidx.appcompat.R

import theme.FeedColorHelper.ThemeColors
import com.braritro.market.R as AppR

@Composable
private fun CloseButton(
    onCloseClick: () -> Unit,
    modifier: Modifier,
) {
    // Remembered so the same interaction source, and with it the ripple state, survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .width(closeButtonWidth())
            .fillMaxHeight()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false, color = Color.Black),
                onClick = onCloseClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(AppR.drawable.ic_multi_submit_close),
            contentDescription = "关闭",
            colorFilter = ColorFilter.tint(ThemeColors.getIconColor(MaterialTheme.colors)),
        )
    }
}

@Composable
private fun MenuButton(
    onClick: () -> Unit,
    modifier: Modifier,
) {
    // The gradient runs left to right from 90% alpha to the full theme colour, so tabs under the
    // button's left edge show faintly. The button is drawn over the end of the tab row.
    val themeColor = getThemeColor()
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .width(64.dp)
            .fillMaxHeight()
            .background(
                Brush.horizontalGradient(
                    listOf(
                        themeColor.copy(alpha = 0.9f),
                        themeColor,
                    )
                )
            )
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false, color = Color.Black),
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(AppR.drawable.ic_multi_submit_more),
            contentDescription = "更多",
            colorFilter = ColorFilter.tint(ThemeColors.getIconColor(MaterialTheme.colors)),
        )
    }
}

@Composable
private fun MultiSubmitTabLayout(
    tabs: List<MultiSubmitItem>,
    selectedTabIndex: Int,
    pagerIndex: Int,
    pagerOffset: Float,
    isEditMode: Boolean,
    onTabSelected: (Int) -> Unit,
    onCloseClick: () -> Unit,
    onMenuClick: () -> Unit,
    statusBarHeight: @Composable () -> Dp,
    modifier: Modifier = Modifier,
) {
    // The whole bar, status spacer included, enters and leaves together with a fade plus vertical
    // slide when isEditMode flips.
    AnimatedVisibility(
        visible = isEditMode,
        enter = fadeIn() + slideInVertically(),
        exit = fadeOut() + slideOutVertically(),
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // statusBarHeight is a composable lambda called here inside the animated content, so
            // the spacer comes and goes with the bar.
            Spacer(Modifier.height(statusBarHeight()))
            // The caller's modifier lands on this bar Box, not on the animated wrapper or the
            // column, so it sizes and positions only the bar itself.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .height(dimensionResource(AppR.dimen.multi_submit_tab_bar_height))
                    .background(getThemeColor()),
                contentAlignment = Alignment.TopStart,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The tab row below is shifted 32dp left and slides under this button. zIndex
                    // 1 and the opaque theme background keep the button drawn on top of the
                    // overlapped tabs.
                    CloseButton(
                        onCloseClick = onCloseClick,
                        modifier = Modifier
                            .background(getThemeColor())
                            .zIndex(1F),
                    )
                    // Collected here so the badge recomposes on each new draft count. The count
                    // reads 0 until the flow first emits.
                    val unreadCount by RoughDraftHelper.getDraftCountFlow().collectAsState(0)
                    // Tab count and titles come straight from tabs, so an index in 0 until
                    // tabs.size maps to one item. The indicator gets the pager's page and
                    // fractional offset rather than selectedTabIndex, so it can follow a drag
                    // while the selected tab changes only when selectedTabIndex does.
                    CoolapkTabLayout(
                        selectedTab = selectedTabIndex,
                        tabCount = tabs.size,
                        text = { tabs[it].title },
                        onClick = { onTabSelected(it) },
                        modifier = Modifier
                            .weight(1F)
                            .fillMaxHeight()
                            .offset(x = -32.dp),
                        badge = {
                            if (tabs[it].type == MultiSubmitType.Draft) {
                                // Only a tab of type Draft gets badge text, the draft count as a
                                // string such as "3". Every other tab type returns null.
                                unreadCount.toString()
                            } else {
                                null
                            }
                        },
                        edgePadding = 27.dp,
                        tabPadding = 10.dp,
                        indicator = { tabPositions ->
                            TabIndicatorRenderer.PagerIndicator(
                                tabPositions = tabPositions,
                                currentPage = pagerIndex,
                                positionOffset = pagerOffset
                            )
                        },
                    )
                }
                // Placed after the Row in the same Box and aligned to the centre end, so it
                // overlays the right end of the tabs rather than taking space in the row.
                MenuButton(onClick = onMenuClick, modifier = Modifier.align(Alignment.CenterEnd))
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The left mask is reversed and the right one is not. The weighted Spacer between
                // them pushes the two to opposite edges, both in the bar's theme colour.
                RoundedCornerMaskWithRadius(
                    modifier = Modifier,
                    color = getThemeColor(),
                    reversed = true,
                )
                Spacer(Modifier.weight(1F))
                RoundedCornerMaskWithRadius(
                    modifier = Modifier,
                    color = getThemeColor(),
                    reversed = false,
                )
            }
        }
    }
}

/**
 * Marked read-only because it only reads the current context and a dimension resource and emits no
 * UI.
 */
@Composable
@ReadOnlyComposable
private fun closeButtonWidth(): Dp {
    // 宽度取主题的 actionBarSize
    return dimensionResource(ResourceUtils.resolveAttrResId(LocalContext.current, R.attr.actionBarSize))
}

/**
 * Public entry point that passes every argument unchanged to the private layout.
 */
@Composable
fun multiSubmitTabLayout(
    tabs: List<MultiSubmitItem>,
    selectedTabIndex: Int,
    pagerIndex: Int,
    pagerOffset: Float,
    isEditMode: Boolean,
    onTabSelected: (Int) -> Unit,
    onCloseClick: () -> Unit,
    onMenuClick: () -> Unit,
    statusBarHeight: @Composable () -> Dp,
    modifier: Modifier = Modifier,
) {
    MultiSubmitTabLayout(
        tabs = tabs,
        selectedTabIndex = selectedTabIndex,
        pagerIndex = pagerIndex,
        pagerOffset = pagerOffset,
        isEditMode = isEditMode,
        onTabSelected = onTabSelected,
        onCloseClick = onCloseClick,
        onMenuClick = onMenuClick,
        statusBarHeight = statusBarHeight,
        modifier = modifier
    )
}

/**
 * Public name for the private touch modifier, with the same two callbacks in the same order.
 */
fun Modifier.detectTouchDownAndDelayUp(
    onTouchDownAction: () -> Unit,
    delayUpAction: () -> Unit
): Modifier = detectOnTouchDownAndDelayUp(onTouchDownAction, delayUpAction)

private fun Modifier.detectOnTouchDownAndDelayUp(
    onDown: () -> Unit,
    onUp: () -> Unit,
): Modifier {
    // 按下时回调 onDown，所有触点都抬起后再回调 onUp
    return then(Modifier.pointerInput(Unit) {
        awaitEachGesture {
            // requireUnconsumed = false reports the down even when a child has already consumed
            // it.
            awaitFirstDown(requireUnconsumed = false)
            onDown()
            // Each event is checked for any pointer still pressed. With two fingers down, lifting
            // one keeps the loop going, and lifting the second ends it so onUp fires once.
            do {
                val event = awaitPointerEvent()
                val hasPress = event.changes.any { it.pressed }
            } while (hasPress)
            onUp()
        }
    })
}

fun logDebug(message: String) {
}

/**
 * Built fresh on each call from ThemeManager's current theme colour, so callers see a theme change
 * on their next recomposition.
 */
fun getThemeColor() = androidx.compose.ui.graphics.Color(ThemeManager.getInstance().getThemeColor())


/**
 * 编辑事件可以执行的条件
 * @param submitScreen 多页投稿界面
 * @param block 执行的动作
 */
fun MultiSubmitEditEvent.runIfEditable(
    submitScreen: MultiSubmitHost,
    block: () -> Unit,
) {
    // Both checks must pass: the host must be in edit mode and the event must be an edit target.
    // Otherwise block is skipped silently.
    if (submitScreen.isEditMode()) {
        if (isEditTarget()) {
            block()
        }
    }
}

/** The colour of the tab bar and of the status bar while the tabs show. */
val multiSubmitThemeColor: androidx.compose.ui.graphics.Color get() = getThemeColor()
