/*
 * Renders a bottom sheet of publish entrances over a dimmed backdrop, both driven by the single
 * show flag: the backdrop fades and the sheet slides up from below, each over ANIM_DELAY
 * milliseconds. FeedEntranceScreen collects the view model's flows and passes the items, draft
 * count and callbacks down to FeedEntranceSheet. The sheet lays out a four-column grid of
 * EntranceCell items, a draft button when drafts exist, and a cancel button. Each grid cell gets
 * two private modifiers: bounceAlphaAnim plays a staggered drop-and-fade entry, and zoomClick
 * enlarges the cell while pressed and forwards taps to onItemClick. When the sheet's exit
 * animation ends and it leaves composition, onSheetDispose fires, so callers can tear down after
 * setting show to false.
 */
package com.braritro.market.view.feedv8.entrance

import android.graphics.Typeface
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.view.goodsRanking.FeedEntranceTheme
import io.github.iamcalledrob.smoothRoundedCornerShape.SmoothRoundedCornerShape
import kotlinx.coroutines.delay
import theme.ThemeColors

/**
 * FeedEntranceScreen.kt - 发布内容入口页
 *
 * 底部弹窗样式，展示发布入口网格 + 草稿按钮 + 取消按钮
 */

// 动画时长
private const val ANIM_DELAY = 300

/**
 * FeedEntranceScreen - 发布入口弹窗
 *
 * @param viewModel ViewModel数据源
 * @param show 是否显示弹窗内容
 * @param onSheetDispose 弹窗关闭动画完成回调
 * @param onDismiss 点击遮罩关闭
 * @param onBottomClick 取消按钮点击
 * @param onCoordinates 取消按钮坐标变更回调
 * @param onItemClick 入口点击回调
 * @param onItemLongClick 入口长按回调（未使用）
 * @param onDraftClick 草稿点击回调
 */
@Composable
fun FeedEntranceScreen(
    viewModel: FeedEntranceV16ViewModel,
    show: Boolean,
    onSheetDispose: () -> Unit,
    onDismiss: () -> Unit,
    onBottomClick: () -> Unit,
    onCoordinates: (LayoutCoordinates) -> Unit,
    onItemClick: (EntranceItem) -> Unit,
    onItemLongClick: (EntranceItem) -> Unit,
    onDraftClick: () -> Unit
) {
    // Collected as state so the sheet recomposes whenever the view model emits a new item list;
    // totalCount decides whether the draft button appears at all.
    val entranceList by viewModel.primaryItems.collectAsState()
    val secondaryList by viewModel.secondaryItems.collectAsState()
    val draftCount by viewModel.totalCount.collectAsState()

    // The backdrop is declared before the sheet, so it is drawn underneath. Both
    // AnimatedVisibility blocks read the same show flag and the same 300 ms duration, so the fade
    // and the slide start and end together.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // 背景遮罩 — 淡入淡出
        AnimatedVisibility(
            visible = show,
            enter = fadeIn(animationSpec = tween(durationMillis = ANIM_DELAY)),
            exit = fadeOut(animationSpec = tween(durationMillis = ANIM_DELAY)),
            modifier = Modifier.fillMaxSize()
        ) {
            // Taps on the dimmed area are forwarded to onDismiss.
            BackgroundOverlay(onClick = onDismiss)
        }

        // 弹窗内容 — 底部滑入滑出
        AnimatedVisibility(
            visible = show,
            enter = slideInVertically(
                animationSpec = tween(
                    durationMillis = ANIM_DELAY,
                    easing = LinearOutSlowInEasing
                ),
                initialOffsetY = { it }
            ),
            exit = slideOutVertically(
                animationSpec = tween(
                    durationMillis = ANIM_DELAY,
                    easing = FastOutLinearInEasing
                ),
                targetOffsetY = { it }
            ),
            modifier = Modifier.align(alignment = Alignment.BottomCenter)
        ) {
            // An offset of { it } uses the sheet's full measured height, so the sheet starts and
            // ends fully below the bottom edge. The list is passed as a lambda so that it is read
            // inside the sheet's grid rather than here.
            FeedEntranceSheet(
                onSheetDispose = onSheetDispose,
                entranceList = { entranceList },
                onItemClick = onItemClick,
                onDraftClick = onDraftClick,
                onBottomClick = onBottomClick,
                onCoordinates = onCoordinates,
                draftCount = draftCount
            )
        }
    }
}

// 背景遮罩：半透明黑色，点击关闭
@Composable
private fun BackgroundOverlay(onClick: () -> Unit) {
    // indication = null removes the ripple, so the 50 percent black scrim gives no press feedback;
    // the remembered interaction source keeps one instance across recompositions.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Black.copy(alpha = 0.5f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
    )
}

// 底部弹窗主体
@Composable
private fun FeedEntranceSheet(
    onSheetDispose: () -> Unit,
    entranceList: () -> List<EntranceItem>,
    onItemClick: (EntranceItem) -> Unit,
    onDraftClick: () -> Unit,
    onBottomClick: () -> Unit,
    onCoordinates: (LayoutCoordinates) -> Unit,
    draftCount: Int
) {
    // Keyed on Unit, the effect is set up once. Its onDispose runs when AnimatedVisibility removes
    // the sheet after the slide-out completes, which makes onSheetDispose an end-of-exit-animation
    // signal.
    DisposableEffect(Unit) {
        onDispose { onSheetDispose() }
    }

    // 颜色定义（主题适配）
    val themeColors = FeedEntranceTheme.themeColors.current
    val dialogBackground = themeColors.sheetBackground
    // Only the top corners are rounded, at 27 dp; the bottom corners use Dp.Hairline so they stay
    // effectively square against the screen edge.
    val dialogShape = SmoothRoundedCornerShape(
        topStart = 27.dp,
        topEnd = 27.dp,
        bottomStart = Dp.Hairline,
        bottomEnd = Dp.Hairline
    )

    // background is applied before navigationBarsPadding, so the sheet colour extends behind the
    // navigation bar while the grid and buttons are inset above it.
    Column(
        modifier = Modifier
            .wrapContentSize()
            .background(color = dialogBackground, shape = dialogShape)
            .graphicsLayer(clip = false)
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 网格内容
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier
                .padding(top = 2.dp)
                .padding(horizontal = 8.dp, vertical = 24.dp)
        ) {
            // Each cell's entry animation is delayed by index * 30 + 150 ms. In the four-column
            // grid the first row therefore starts at 150, 180, 210 and 240 ms, and the second row
            // starts at 270 ms, giving a left-to-right, top-to-bottom cascade. The two padding
            // calls above stack, leaving 26 dp above the grid and 24 dp below it.
            itemsIndexed(entranceList()) { index, item ->
                EntranceCell(
                    item = item,
                    modifier = Modifier
                        .bounceAlphaAnim(index * 30 + 150)
                        .zoomClick { onItemClick(item) }
                )
            }
        }

        // 草稿按钮（有草稿时显示）
        if (draftCount > 0) {
            // The interaction source is remembered inside the draftCount > 0 branch, so it is
            // dropped when the count falls to zero and created again when it rises.
            val draftInteractionSource = remember { MutableInteractionSource() }
            DraftTextButton(
                count = draftCount,
                modifier = Modifier.clickable(
                    interactionSource = draftInteractionSource,
                    indication = null,
                    onClick = { onDraftClick() }
                )
            )

            // 间距 32dp
            Spacer(modifier = Modifier.height(32.dp))
        }

        // 取消按钮
        val cancelInteractionSource = remember { MutableInteractionSource() }
        // Modifier order matters here. clickable comes before the padding, so the whole full-width
        // row is tappable. onGloballyPositioned comes after padding and height, so it reports the
        // inset, 46 dp tall area that CloseButton paints its background on.
        CloseButton(
            modifier = Modifier
                .clickable(
                    interactionSource = cancelInteractionSource,
                    indication = null,
                    onClick = onBottomClick
                )
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(46.dp)
                .onGloballyPositioned(onCoordinates)
        )

        Spacer(modifier = Modifier.height(16.dp))
    }
}

// 单个入口格子
@Composable
private fun EntranceCell(
    item: EntranceItem,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier, which carries the entry animation and the press scaling, wraps the 8
    // dp vertical padding, so translation and scaling move the padded cell as one unit.
    Box(
        modifier = modifier
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon slot is laid out at 36 dp, but requiredSize(72.dp) lets the image ignore
            // that constraint and draw at 72 dp, centred on the slot and shifted 3 dp down. When
            // hasIcon is false, the card background drawable is shown instead of iconRes.
            Box(
                modifier = Modifier.size(36.dp),
                contentAlignment = Alignment.Center
            ) {
                // 图标
                Image(
                    painter = painterResource(id = if (item.hasIcon) item.iconRes else com.braritro.market.R.drawable.bg_feed_entrance_card),
                    contentDescription = "icon",
                    modifier = Modifier
                        .requiredSize(72.dp)
                        .offset(y = 3.dp),
                    contentScale = ContentScale.Crop
                )
                if (item.isNew) {
                    // NEW 标记
                    val context = LocalContext.current
                    // remember has no keys, so the font is loaded from assets once per cell while
                    // the NEW badge stays in composition; it is loaded again if isNew turns false
                    // and then back to true.
                    val jinbutiFontFamily = remember {
                        FontFamily(
                            Typeface.createFromAsset(
                                context.assets,
                                "fonts/DingTalkJinBuTi.ttf"
                            )
                        )
                    }
                    // The badge is anchored to the top-right of the 36 dp icon slot and pushed 8
                    // dp right and 1 dp up. RoundedCornerShape(50) means 50 percent corners, which
                    // gives a pill shape at any text width.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(8.dp, (-1).dp) // 偏移
                            .background(
                                color = FeedEntranceTheme.themeColors.current.badgeBackground,
                                shape = RoundedCornerShape(50)
                            )
                            .padding(horizontal = 3.dp, vertical = 1.dp)
                    ) {
                        Text(
                            text = "NEW",
                            fontSize = 8.sp,
                            color = Color.White,
                            fontFamily = jinbutiFontFamily
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // 标题
            Text(
                text = item.title,
                fontSize = 14.sp,
                color = ThemeColors.secondaryColor(MaterialTheme.colors)
            )
        }

        // The level tag is shown only for items without their own icon, which are the ones using
        // the card background. It sits at the cell's top centre, moved 18 dp right and 3 dp up;
        // for level 3 it reads 3级.
        if (!item.hasIcon) {
            // 等级标签
            val levelText = item.level
            val levelBgColor =
                colorResource(id = com.braritro.market.R.color.feedEntranceLevelColor)

            Box(
                modifier = Modifier
                    .offset(18.dp, (-3).dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(levelBgColor)
                    .size(24.dp, 12.dp)
                    .align(Alignment.TopCenter),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "${levelText}级",
                    fontSize = 8.sp,
                    color = Color.White
                )
            }
        }
    }
}

// 草稿按钮
@Composable
private fun DraftTextButton(count: Int, modifier: Modifier = Modifier) {
    // 延迟显示文案（350ms）
    var showDraft by remember { mutableStateOf(false) }
    // Runs once when the button enters composition. 350 ms is just past the 300 ms slide-in, so
    // the count text appears after the sheet has settled, and animateContentSize below widens the
    // pill smoothly from its icon-only width.
    LaunchedEffect(Unit) {
        delay(350)
        showDraft = true
    }

    val draftTextColor = ThemeColors.primaryColor(MaterialTheme.colors)
    val draftBorderColor = ThemeColors.primaryColor(MaterialTheme.colors)
    val draftIconColor = ThemeColors.primaryColor(MaterialTheme.colors)
    Row(
        modifier = modifier
            .height(30.dp)
            .border(border = BorderStroke(1.dp, draftBorderColor), shape = RoundedCornerShape(15.dp))
            .padding(horizontal = 16.dp)
            .animateContentSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 草稿图标
        Image(
            painter = painterResource(id = com.braritro.market.R.drawable.ic_feed_entrance_draft),
            contentDescription = "草稿",
            modifier = Modifier.size(18.dp),
            colorFilter = ColorFilter.tint(draftIconColor)
        )

        if (showDraft) {
            Spacer(modifier = Modifier.width(4.dp))

            // 草稿计数文本
            Text(
                text = "你有${count}篇草稿",
                color = draftTextColor
            )
        }
    }
}

// 关闭按钮
@Composable
private fun CloseButton(modifier: Modifier = Modifier) {
    // The background and text colours come from the feed entrance theme composition local, so the
    // cancel button follows the same theme as the sheet background.
    val themeColors = FeedEntranceTheme.themeColors.current
    val closeButtonBackground = themeColors.surface
    val closeButtonTextColor = themeColors.onSurface

    Box(
        modifier = modifier
            .background(
                color = closeButtonBackground,
                shape = SmoothRoundedCornerShape(radius = 27.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "取消",
            fontSize = 16.sp,
            color = closeButtonTextColor
        )
    }
}

// ============================================================
// Extension: Modifier Extensions
// ============================================================

// 修饰符 - bounceAlphaAnim（弹跳 + 淡入动画）
private fun Modifier.bounceAlphaAnim(delay: Int): Modifier = composed {
    // translationY is measured in pixels, so each cell starts 36 px below its slot and fully
    // transparent. Both Animatables are remembered per cell, so their values survive
    // recomposition.
    val yAnim = remember { Animatable(36f) }
    val alphaAnim = remember { Animatable(0f) }

    LaunchedEffect(Unit) {
        // Y轴弹跳动画
        yAnim.animateTo(
            targetValue = 0f,
            animationSpec = keyframes {
                // After the delay, the cell moves from 36 up past its slot to -16 at 60 ms and
                // drops back to 10 at 120 ms. It holds 10 until 180 ms and settles at 0 at 240 ms,
                // then stays at 0 until 300 ms.
                durationMillis = 300
                delayMillis = delay
                36f at 0
                -16f at 60
                10f at 120
                10f at 180
                0f at 240
            }
        )
    }

    // A separate LaunchedEffect lets the fade run in parallel with the bounce; inside one
    // coroutine, the second animateTo would wait for the first to finish. The fade uses the same
    // delay and 300 ms duration, so opacity reaches 1 as the movement ends.
    LaunchedEffect(Unit) {
        // 透明度动画
        alphaAnim.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 300, delayMillis = delay, easing = LinearEasing)
        )
    }

    // Both values are read here during composition, so each animation frame recomposes this
    // modifier and applies the new offset and alpha.
    this.graphicsLayer(
        translationY = yAnim.value,
        alpha = alphaAnim.value
    )
}

// 修饰符 - zoomClick（缩放+点击）
private fun Modifier.zoomClick(onClick: () -> Unit): Modifier = composed {
    // 状态机
    var buttonState by remember { mutableStateOf(ButtonState.Idle) }
    // Scale targets 1.1 while pressed and 1.0 otherwise, and animates with animateFloatAsState's
    // default spec.
    val scaleAnim by animateFloatAsState(
        targetValue = if (buttonState == ButtonState.Pressed) 1.1f else 1.0f
    )

    this
        .graphicsLayer {
            scaleX = scaleAnim
            scaleY = scaleAnim
        }
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick
        )
        .pointerInput(buttonState) {
            // 手势检测
            awaitPointerEventScope {
                // pointerInput is keyed on buttonState, so each state change restarts this block,
                // and each run handles exactly one transition. From Idle it waits for a down and
                // sets Pressed; from Pressed it waits for a release or cancellation and sets Idle.
                // requireUnconsumed = false lets it see the down even if another handler has
                // already consumed it.
                if (buttonState == ButtonState.Pressed) {
                    // 松开回弹
                    waitForUpOrCancellation()
                    // The state goes back to Idle whether the wait ends with an up or returns null
                    // on cancellation, which brings the cell back to scale 1.0.
                    buttonState = ButtonState.Idle
                } else {
                    // 按下第一步
                    awaitFirstDown(requireUnconsumed = false)
                    buttonState = ButtonState.Pressed
                }
            }
        }
}
