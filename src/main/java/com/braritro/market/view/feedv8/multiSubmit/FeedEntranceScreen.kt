/*
 * Shows a full-screen sheet of post-type entrances as a four-column grid: the view model's visible
 * entrances first, then a header and the hidden entrances, with a draft button, a hint line and a
 * close button laid over the bottom and top edges. The three view-model flows are collected as
 * Compose state, so any new emission recomposes the sheet, and every tap leaves through one of the
 * callbacks. Each cell combines bounceAlphaAnim, a staggered slide and fade-in whose delay index
 * runs on from the visible list into the hidden list, with zoomClick, a press-scale effect. The
 * close button's layout coordinates are reported upward each time it is positioned.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.pointerInput

import kotlinx.coroutines.delay

import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.ThemeManager
import theme.ThemeColors

/**
 * Holds no state of its own: the lists and the draft count come from the view model, and the
 * screen reports which entrance, backdrop, close button or draft button was tapped.
 */
@Composable
fun feedEntranceScreen(
    viewModel: FeedEntranceViewModel,
    onRootClick: () -> Unit,
    onCloseContentClick: () -> Unit,
    onCloseRootPositioned: (LayoutCoordinates) -> Unit,
    onEntranceClick: (MultiSubmitEntrance) -> Unit,
    onDroppedEntranceClick: (MultiSubmitEntrance) -> Unit,
    onPendingClick: () -> Unit
) {
    // collectAsState gives the flow's current value on first composition and recomposes this
    // screen on each later emission.
    val firstList = viewModel.visibleEntrances.collectAsState()
    val secondList = viewModel.hiddenEntrances.collectAsState()
    val selectedIndex = viewModel.selectedIndex.collectAsState()

    // With indication = null the backdrop shows no ripple. A tap lands here only where no child
    // with its own clickable takes it first, such as the cells, the draft button or the close
    // button.
    Box(
        modifier = Modifier
            .background(Color(ThemeManager.getInstance().backgroundColor))
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onRootClick
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // BoxWithConstraints exposes the width left after systemBarsPadding, which the header
        // offset below is computed from.
        BoxWithConstraints(
            modifier = Modifier
                .systemBarsPadding()
                .fillMaxSize()
        ) {
            val spanCount = 4
            val widthPx = constraints.maxWidth.toFloat()
            val density = LocalDensity.current
            // Horizontal offset that lines the header up with the icons of the first column
            val spacing = with(density) { ((widthPx / spanCount.toFloat() - 52.dp.toPx()) / 2).toDp() }
            // offset moves the grid down by 64 dp without changing its measured size, so its top
            // clears the close button in the top-end corner.
            LazyVerticalGrid(
                columns = GridCells.Fixed(spanCount),
                modifier = Modifier.offset(y = 64.dp)
            ) {
                val firstGridList = firstList.value
                // index counts from 0 within the visible list and becomes the stagger delay index,
                // so index 3 starts 105 ms after composition.
                itemsIndexed(firstGridList) { index, entrance ->
                    val modifier = Modifier
                        .zoomClick { onEntranceClick(entrance) }
                        .bounceAlphaAnim(index)
                    // zoomClick and bounceAlphaAnim each add their own graphicsLayer, so the press
                    // scale and the entrance slide and fade apply together on the same cell.
                    entranceCell(entrance, modifier)
                }
                val secondGridList = secondList.value
                // The section header and hidden cells are emitted only when there is at least one
                // hidden entrance.
                if (secondGridList.isNotEmpty()) {
                    // The header spans the whole row so it starts a new line below the visible
                    // cells.
                    item(
                        span = {
                            GridItemSpan(maxLineSpan)
                        }
                    ) {
                        // Shifting the header by spacing puts its left edge in line with the first
                        // column's icons rather than with the grid edge.
                        Column(
                            modifier = Modifier.offset(x = spacing)
                        ) {
                            Spacer(modifier = Modifier.height(32.dp))
                            Row(
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                val primaryTextColor =
                                    ThemeColors.primaryTextColor(MaterialTheme.colors)
                                // Both texts use alignByBaseline, so the 18 sp bold title and the
                                // 14 sp level note share one baseline inside the Row.
                                Text(
                                    text = "待升级解锁",
                                    modifier = Modifier.alignByBaseline(),
                                    color = primaryTextColor,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // The level is read from ApiManager during composition rather than
                                // from the view model.
                                val userLevel = ApiManager.getInstance().userInfo.level
                                // A negative level is shown as Lv.0.
                                val displayLevel = if (userLevel >= 0) {
                                    userLevel
                                } else {
                                    null
                                }
                                Text(
                                    text = "（当前等级Lv.${displayLevel ?: 0}）",
                                    modifier = Modifier.alignByBaseline(),
                                    color = ThemeColors.secondaryTextColor(MaterialTheme.colors),
                                    fontSize = 14.sp
                                )
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                    // Hidden cells continue the stagger after the visible ones; with 8 visible
                    // entrances the first hidden cell uses delay index 8, i.e. 280 ms. The header
                    // item is not counted.
                    val startIndex = firstList.value.size
                    // Here index counts from 0 within the hidden list; the delay index is offset
                    // by startIndex just below.
                    itemsIndexed(secondGridList) { index, entrance ->
                        val startDelay = startIndex + index
                        val modifier = Modifier
                            .zoomClick { onDroppedEntranceClick(entrance) }
                            .bounceAlphaAnim(startDelay)
                        entranceCell(entrance, modifier)
                    }
                }
            }
            // The draft button is shown only for a positive count; zero or a negative value hides
            // it.
            if (selectedIndex.value > 0) {
                // The count goes to draftTextButton. If it falls to 0, the button leaves
                // composition, and when it returns its remembered state starts fresh and replays
                // the 350 ms reveal.
                val selected = selectedIndex.value
                // Offset −140 dp from the bottom centre puts the button 50 dp above the hint line.
                // Its clickable has no ripple and only calls onPendingClick.
                draftTextButton(
                    count = selected,
                    modifier = Modifier
                        .offset(y = (-140).dp)
                        .align(Alignment.BottomCenter)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { onPendingClick() }
                        )
                )
            }
            // The hint line is always shown, fixed 90 dp above the bottom edge of the padded area.
            Text(
                text = "积极参与社区互动可以快速升级",
                modifier = Modifier
                    .offset(y = (-90).dp)
                    .align(Alignment.BottomCenter),
                color = ThemeColors.secondaryTextColor(MaterialTheme.colors)
            )
            // onGloballyPositioned comes last in the chain, so the coordinates passed to
            // onCloseRootPositioned are those of the offset 52×48 dp button box, reported after
            // each layout pass that places it.
            closeButton(
                modifier = Modifier
                    .offset(x = (-2).dp)
                    .align(Alignment.TopEnd)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onCloseContentClick
                    )
                    .onGloballyPositioned(onCloseRootPositioned)
            )
        }
    }
}

/**
 * Staggered entrance: each cell waits delayIndex * 35 ms (index 5 waits 175 ms), then slides up 36
 * px and fades in from 0 to 1.
 */
internal fun Modifier.bounceAlphaAnim(delayIndex: Int): Modifier = composed {
    // Both Animatables are remembered inside composed, so every cell gets its own pair, starting
    // 36 px below its place and fully transparent.
    val translationY = remember { Animatable(36f) }
    val alpha = remember { Animatable(0f) }
    // Both effects are keyed on Unit, so each runs once while the cell stays composed. They run
    // side by side with the same delay, letting the slow bouncy slide and the default-spring fade
    // start together.
    LaunchedEffect(Unit) {
        // For example, delayIndex 10 waits 350 ms. A zero or negative product makes delay return
        // at once.
        delay((delayIndex * 35).toLong())
        translationY.animateTo(
            targetValue = 0f,
            animationSpec = spring(Spring.DampingRatioLowBouncy, Spring.StiffnessVeryLow)
        )
    }
    LaunchedEffect(Unit) {
        delay((delayIndex * 35).toLong())
        alpha.animateTo(1f, animationSpec = spring())
    }
    // alpha.value and translationY.value are read during composition here, so each animation frame
    // recomposes the modifier and rebuilds the layer with the new values.
    this.graphicsLayer(
        alpha = alpha.value,
        translationY = translationY.value
    )
}

/**
 * Scales the element to 1.1 while a pointer is down and back to 1 after. The click itself is
 * delivered by clickable, and the pointerInput loop only tracks the pressed look.
 */
internal fun Modifier.zoomClick(onClick: () -> Unit): Modifier = composed {
    var state by remember { mutableStateOf(ButtonState.Idle) }
    // animateFloatAsState eases between 1 and 1.1 with its default spring whenever state flips, so
    // release and press both animate.
    val scale = animateFloatAsState(targetValue = if (state == ButtonState.Pressed) 1.1f else 1f)
    this
        .graphicsLayer {
            // scale.value is read inside the graphicsLayer block, so scale changes redo only the
            // layer and do not recompose.
            fun applyScale() {
                scaleX = scale.value
                scaleY = scale.value
            }
            applyScale()
        }
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick
        )
        .pointerInput(Unit) {
            // pointerInput is keyed on Unit, so this loop starts once and keeps running across
            // recompositions, writing to the remembered state.
            awaitPointerEventScope {
                while (true) {
                    // requireUnconsumed = false lets the press be seen even when another handler has
                    // already consumed the down event.
                    awaitFirstDown(requireUnconsumed = false)
                    // Every pass of the loop leaves state at Idle, whether the gesture ends in an
                    // up or a cancel, so each new down sets Pressed.
                    state = if (state == ButtonState.Idle) ButtonState.Pressed else ButtonState.Idle
                    // waitForUpOrCancellation returns the up change when the pointer lifts, or
                    // null when the gesture is cancelled or consumed elsewhere.
                    if (waitForUpOrCancellation() != null) {
                        if (state == ButtonState.Pressed) state = ButtonState.Idle
                    } else {
                        // A cancelled gesture (null result) always returns to Idle, so the cell never
                        // stays scaled up.
                        state = ButtonState.Idle
                    }
                }
            }
        }
}

/**
 * Draws one entrance as a 54 dp rounded tile in the entrance colour with a 24 dp white icon and
 * the title below. When unlocked is false (disabled is true) it adds a dark overlay, swaps in a
 * lock icon and shows a red level badge.
 */
@Composable
internal fun entranceCell(
    entrance: MultiSubmitEntrance,
    modifier: Modifier = Modifier
) {
    // The 12 dp vertical padding is the only spacing between grid rows. The outer Box centres the
    // column in its cell and anchors the badge.
    Box(
        modifier = modifier.padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Color(entrance.color) reads the Int as a packed ARGB value, so the stored colour
            // needs its alpha bits set.
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(entrance.color)),
                contentAlignment = Alignment.Center
            ) {
                // Locked cells get a 50% black overlay under the icon, and the icon is swapped for
                // the lock.
                if (!entrance.unlocked) {
                    Box(
                        modifier = Modifier
                            .background(Color.Black.copy(alpha = 0.5f))
                            .fillMaxSize()
                    )
                }
                // The white tint applies to both the entrance icon and the lock.
                Image(
                    painter = painterResource(
                        if (entrance.unlocked) {
                            entrance.iconRes
                        } else {
                            R.drawable.ic_lock_24dp
                        }
                    ),
                    contentDescription = "icon",
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(Color.White)
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = entrance.title,
                color = ThemeColors.primaryTextColor(MaterialTheme.colors),
                fontSize = 14.sp
            )
        }

        // The level badge sits 18 dp right of the top center, overlapping the icon's top-right
        // corner; it is shown only while locked.
        if (!entrance.unlocked) {
            // offset comes first in the chain, so the clip, red fill and 24×12 dp size all move
            // together. The number shown is entrance.level itself.
            Box(
                modifier = Modifier
                    .offset(x = 18.dp, y = (-3).dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(colorResource(R.color.coolapk_red))
                    .size(24.dp, 12.dp)
                    .align(Alignment.TopCenter),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "${entrance.level}级", color = Color.White, fontSize = 8.sp)
            }
        }
    }
}

/**
 * The 52×48 dp box gives a larger tap area than the icon it centres; the icon keeps its own
 * drawable size and takes the theme's primary text colour.
 */
@Composable
private fun closeButton(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(52.dp, 48.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.ic_close_circle_24dp),
            contentDescription = "关闭",
            colorFilter = ColorFilter.tint(
                ThemeColors.primaryTextColor(MaterialTheme.colors)
            )
        )
    }
}

/**
 * Draws an outlined pill that appears as the edit icon alone, then widens to show the draft count
 * next to it.
 */
@Composable
private fun draftTextButton(count: Int, modifier: Modifier = Modifier) {
    // showDraft is remembered and the effect is keyed on Unit, so once set it stays true while the
    // button stays composed, and later count changes only update the text.
    val showDraft = remember { mutableStateOf(false) }
    // The text is added 350 ms after the button appears, and animateContentSize on the row turns
    // that into a width animation from icon-only to icon plus text.
    LaunchedEffect(Unit) {
        delay(350L)
        showDraft.value = true
    }
    // The border is applied before the padding and animateContentSize after it, so the content
    // width animates and the rounded border grows with it.
    Row(
        modifier = modifier
            .height(32.dp)
            .border(
                border = BorderStroke(
                    width = 0.7f.dp,
                    color = ThemeColors.accentColor(MaterialTheme.colors)
                ),
                shape = RoundedCornerShape(16.dp),
            )
            .padding(horizontal = 12.dp)
            .animateContentSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_edit_24dp),
            contentDescription = "草稿",
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(
                ThemeColors.accentColor(MaterialTheme.colors)
            )
        )
        // The spacers sit inside the branch so the icon-only state has no extra padding.
        if (showDraft.value) {
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "你有${count}篇草稿",
                color = ThemeColors.accentColor(MaterialTheme.colors)
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
    }
}
