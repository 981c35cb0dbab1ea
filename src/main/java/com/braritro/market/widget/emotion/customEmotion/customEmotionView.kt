/*
 * Renders a user's custom emoji collection as a four-column grid with an add tile, and gives each
 * emoji a long-press bubble menu for moving it to the front or deleting it. GridCustomEmotionList
 * copies the incoming list once into a snapshot list and builds each cell. On a move or delete it
 * changes that local list first and then reports to the caller's callbacks. Each
 * CustomEmotionGridItem records its own on-screen bounds on every layout, and a long press sets a
 * remembered flag that composes CustomPopup above those bounds. CustomPopup places a Popup from
 * the recorded rect and draws a rounded, shadowed speech-bubble background with a bottom arrow
 * behind the menu.
 */
package com.braritro.market.widget.emotion.customEmotion

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.toArgb

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.braritro.market.R
import com.braritro.market.model.EmojiPicture
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.goodsRanking.ThemeColors
import com.braritro.market.viewholder.v8.image.ImageUrlUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

/**
 * Add tile. Clicks register only in the 74dp square left inside the 8dp padding (90 - 2 × 8),
 * because clickable comes after padding in the modifier chain.
 */
@Composable
fun CustomEmotionGridAddItem(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(90.dp)
            .padding(8.dp)
            .fillMaxSize()
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // Grey-tinted background shape fills the tile, and the 36dp edit icon is centred over it.
        Image(
            painter = painterResource(R.drawable.drawable_webp_emotion_bg),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            colorFilter = ColorFilter.tint(Color(0xFFBDBDBD))
        )
        Image(
            painter = painterResource(R.drawable.ic_edit),
            contentDescription = "",
            modifier = Modifier.size(36.dp).align(Alignment.Center),
            colorFilter = ColorFilter.tint(Color(0xFFBDBDBD))
        )
    }
}

/**
 * Cell for one emoji. A click passes the picture's url to onClick, and a long press opens the menu
 * popup. moveToFirst and delete run only from that menu, each after the popup has been hidden.
 */
@Composable
fun CustomEmotionGridItem(
    item: EmojiPicture,
    onClick: (String) -> Unit,
    moveToFirst: () -> Unit,
    delete: () -> Unit
) {
    // Per-cell popup visibility. It is written only through setPopupShown, so every show and hide
    // goes through that one place.
    val showPopup = remember { mutableStateOf(false) }
    val launcher = rememberCoroutineScope()
    // Cell bounds in screen pixels. They stay Rect.Zero until the first layout pass writes them.
    val size = remember { mutableStateOf(Rect.Zero) }
    val themeColor = ThemeLocals.current
    val view = LocalView.current
    // Buffer reused by getLocationOnScreen, so layout passes allocate no new array.
    val xy = remember { IntArray(2) }

    // onGloballyPositioned comes before padding, so the recorded rect is the whole 90dp cell, not
    // the padded image area. It runs again whenever the cell moves, for example on scroll.
    Box(
        modifier = Modifier
            .size(90.dp)
            .onGloballyPositioned { coordinates ->
                updateAnchorRect(view, xy, size, coordinates)
            }
            .padding(8.dp)
            .fillMaxSize()
            .combinedClickable(
                onLongClick = { launchShowPopup(launcher, showPopup) },
                onClick = { onPictureClick(onClick, item) }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Loads the large-size variant of the url. The popup preview loads the raw url instead.
        CoolapkImage(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .size(90.dp),
            url = ImageUrlUtils.getLargeUrl(item.url),
            scale = ContentScale.Fit,
        )
        // Plain suffix test on the url string, so a url ending in "gif" without a dot also
        // matches, and one with text after the extension does not.
        if (item.url.endsWith("gif")) {
            Image(
                painter = painterResource(R.drawable.ic_tag_gif_emotion),
                contentDescription = "",
                modifier = Modifier.align(Alignment.BottomStart),
                colorFilter = null
            )
        }
        //浮窗
        if (isPopupShown(showPopup)) {
            // Fixed 144x194dp bubble. arrowSize here becomes the shadow blur radius in
            // drawBubbleArrow and does not change the arrow's shape.
            CustomPopup(
                onDismissRequest = { dismissPopup(showPopup) },
                anchorRect = getAnchorRect(size),
                modifier = Modifier
                    .width(144.dp)
                    .height(194.dp),
                background = themeColor.background,
                shadowColor = Color.Gray.copy(alpha = 0.3f),
                arrowSize = 8.dp
            ) {
                // Receives the shared flag so that each menu action can close the popup itself.
                gridItemContent(
                    item,
                    themeColor,
                    moveToFirst,
                    delete,
                    showPopup
                )
            }
        }
    }
}

private fun isPopupShown(showPopup: MutableState<Boolean>): Boolean {
    return showPopup.value
}

/**
 * Popup calls this on back press or an outside touch.
 */
private fun dismissPopup(showPopup: MutableState<Boolean>) {
    setPopupShown(showPopup, false)
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun BoxScope.gridItemContent(
    emojiPicture: EmojiPicture,
    themeColor: ThemeColors,
    moveToFirstClick: () -> Unit,
    deleteClick: () -> Unit,
    showPopup: MutableState<Boolean>
) {
            // Vertical budget: 16dp top inset + 112dp preview + 1dp divider + 8dp gap + 40dp row =
            // 177dp. That fits inside the 178dp left after the 194dp bubble's 16dp bottom padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(4.dp))
                    .align(Alignment.TopCenter)
                    .padding(top = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                GlideImage(
                    model = emojiPicture.url,
                    contentDescription = "",
                    modifier = Modifier.size(112.dp)
                )
                Spacer(
                    modifier = Modifier
                        .height(1.dp)
                        .fillMaxWidth()
                        .background(themeColor.divider)
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Two tap targets share the row in a 0.6 to 0.4 split of its width: move to front
                // on the left, delete on the right.
                Row(
                    modifier = Modifier.height(40.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .clickable(onClick = { doNothing() })
                            .weight(0.6f)
                            .clickable(
                                onClick = {
                                    onMoveToFirstClick(moveToFirstClick, showPopup)
                                }
                            ),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            text = "移到最前", modifier = Modifier.align(Alignment.Center),
                            color = themeColor.textColor, textAlign = TextAlign.Center
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .clickable(onClick = { doNothing() })
                            .weight(0.4f)
                            .clickable(
                                onClick = { onDeleteClick(deleteClick, showPopup) }
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = "删除",
                            modifier = Modifier.align(Alignment.Center),
                            color = themeColor.textColor,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

private fun doNothing() {
}

/**
 * Hides the popup before the action runs. Both actions change the grid list, and delete also
 * removes this cell and the state it remembers.
 */
private fun onMoveToFirstClick(
    moveToFirstClick: () -> Unit,
    showPopup: MutableState<Boolean>
) {
    setPopupShown(showPopup, false)
    moveToFirstClick()
}

/**
 * Same order as onMoveToFirstClick: the flag is cleared first, then the caller's delete runs.
 */
private fun onDeleteClick(deleteClick: () -> Unit, showPopup: MutableState<Boolean>) {
    setPopupShown(showPopup, false)
    deleteClick()
}

private fun setPopupShown(showPopup: MutableState<Boolean>, value: Boolean) {
    showPopup.value = value
}

/**
 * Read during composition. CustomPopup captures this value in its position provider, so the popup
 * follows the latest recorded bounds only after a recomposition.
 */
private fun getAnchorRect(size: MutableState<Rect>): Rect {
    return size.value
}

private fun setAnchorRect(
    size: MutableState<Rect>,
    value: Rect
) {
    size.value = value
}

/**
 * Turns the item's bounds in the compose root into screen coordinates by adding the host view's
 * on-screen offset. CustomPopup positions itself from this rect and ignores the anchorBounds that Popup
 * supplies.
 */
private fun updateAnchorRect(
    view: View,
    xy: IntArray,
    size: MutableState<Rect>,
    coordinates: LayoutCoordinates
) {
    // Offset of the host view on screen, added below to root-relative bounds.
    view.getLocationOnScreen(xy)
    val bounds = coordinates.boundsInRoot()
    // Example: the host view is at (0, 80) and the cell's bounds in the root are (10, 20, 100,
    // 110). The stored rect is then (10, 100, 100, 190).
    setAnchorRect(
        size,
        Rect(
            bounds.left + xy[0],
            top = bounds.top + xy[1],
            bounds.right + xy[0],
            bottom = bounds.bottom + xy[1],
        )
    )
}

/**
 * Sets the flag from a coroutine on the remembered scope rather than inline in the long-click
 * handler. The change takes effect when that coroutine runs.
 */
private fun launchShowPopup(
    launcher: CoroutineScope,
    showPopup: MutableState<Boolean>
) {
    launcher.launch {
        setPopupVisible(showPopup, true)
    }
}


/**
 * Only the url reaches the caller, not the picture's id.
 */
private fun onPictureClick(itemClick: (String) -> Unit, emojiPicture: EmojiPicture) {
    itemClick(emojiPicture.url)
}

/**
 * Shows content in a Popup positioned only from anchorRect. The anchorBounds and windowSize that
 * Popup passes to the provider are not used.
 */
@Composable
fun CustomPopup(
    onDismissRequest: () -> Unit,
    anchorRect: Rect,
    modifier: Modifier = Modifier,
    background: Color = Color.White,
    shadowColor: Color = Color.Gray.copy(alpha = 0.5f),
    arrowSize: Dp = 6.dp,
    content: @Composable () -> Unit
) {

    // A focusable popup receives key events, so a back press reaches onDismissRequest.
    val popupProperties = PopupProperties(
        focusable = true
    )

    // 定义自定义的 PopupPositionProvider
    val customPositionProvider = object : PopupPositionProvider {
        // Centres the popup horizontally on the anchor and puts its bottom edge on the anchor's
        // top edge. Example: anchor centre x = 300 and popup width 378 give x = 111; anchor top
        // 600 and popup height 509 give y = 91.
        override fun calculatePosition(
            anchorBounds: IntRect,
            windowSize: IntSize,
            layoutDirection: LayoutDirection,
            popupContentSize: IntSize
        ): IntOffset {
            // 计算相对于锚点的位置
            val x = anchorRect.center.x - popupContentSize.width / 2f
            // Nothing limits y here. A cell nearer the top than the popup's height gives a
            // negative y.
            val y = anchorRect.top - popupContentSize.height
            return IntOffset(x.roundToInt(), y.roundToInt())
        }
    }

    Popup(
        popupPositionProvider = customPositionProvider,
        onDismissRequest = onDismissRequest,
        properties = popupProperties
    ) {
        customPopupContent(modifier, arrowSize, background, shadowColor, content)
    }
}

@Composable
private fun customPopupContent(
    modifier: Modifier,
    arrowSize: Dp,
    background: Color,
    shadowColor: Color,
    content: @Composable () -> Unit
) {
    // The outer box takes the caller's modifier, so the bubble drawn behind it takes that
    // modifier's size (144x194dp from the grid cell).
    Box(
        modifier = modifier
            .drawBehind {
                drawBubbleArrow(
                    arrowSize = arrowSize,
                    background = background,
                    shadowColor = shadowColor,

                    drawScope = this
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The 16dp bottom padding keeps the content above the 10dp arrow drawn along the bubble's
        // bottom edge.
        Box(
            modifier = Modifier
                .matchParentSize().padding(bottom = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }

    }
}

private fun drawBubbleArrow(
    arrowSize: Dp,
    background: Color,
    shadowColor: Color,

    drawScope: DrawScope
) {
    // Only the shadow radius comes from the arguments. Corner radius, arrow height, arrow width
    // and tip radius are fixed dp values. Example for a 144x194dp bubble: the body spans y 0 to
    // 184dp, the arrow base runs from x 62dp to 82dp at y 184dp, and the tip's 4dp arc is centred
    // at (72dp, 190dp), reaching y 194dp.
    val cornerRadiusPx = with(drawScope) { 8.dp.toPx() }
    val arrowHeightPx = with(drawScope) { 10.dp.toPx() }
    val arrowWidthPx = with(drawScope) { 20.dp.toPx() }
    val shadowRadiusPx = with(drawScope) { arrowSize.toPx() }
    val arrowRadiusPx = with(drawScope) { 4.dp.toPx() }
    // 创建 Path 来绘制圆角矩形和箭头
    val path = Path().apply {
        // 绘制圆角矩形的主体部分
        addRoundRect(
            RoundRect(
                0f,
                0f,
                drawScope.size.width,
                drawScope.size.height - arrowHeightPx,
                cornerRadiusPx,
                cornerRadiusPx
            )
        )

        // 绘制底部中心的箭头
        moveTo(
            // 从箭头左端开始
            drawScope.size.width / 2 - arrowWidthPx / 2,
            drawScope.size.height - arrowHeightPx
        )
        // Ends exactly at the left point of the tip circle. Starting the arc at 180° with a -180°
        // sweep runs it through the circle's bottom point at the full height, which gives a
        // rounded tip with no connecting segment.
        lineTo(
            drawScope.size.width / 2 - arrowRadiusPx,
            drawScope.size.height - arrowRadiusPx
        ) // 中心点
        // 使用 arcTo 绘制箭头的圆弧
        arcTo(
            rect = Rect(
                left = drawScope.size.width / 2 - arrowRadiusPx,
                top = drawScope.size.height - arrowRadiusPx * 2,
                right = drawScope.size.width / 2 + arrowRadiusPx,
                bottom = drawScope.size.height
            ),
            startAngleDegrees = 180f,
            sweepAngleDegrees = -180f,
            forceMoveTo = false
        )
        // Mirrors the left base point, at the same height where the body ends.
        lineTo(
            drawScope.size.width / 2 + arrowWidthPx / 2,
            drawScope.size.height - arrowHeightPx
        ) // 右端
        // Closes back to the arrow's left base point, not to the rectangle, because moveTo started
        // a separate contour.
        close() // 关闭路径
    }

    // The first pass draws the path with an Android framework paint carrying a shadow layer. The
    // blur radius comes from arrowSize, and the zero offset spreads the shadow evenly on all
    // sides.
    drawScope.drawIntoCanvas { canvas ->
        val paint = Paint().apply {
            asFrameworkPaint().apply {
                color = background.toArgb()
                setShadowLayer(shadowRadiusPx, 0f, 0f, shadowColor.toArgb())
            }
        }

        canvas.drawPath(path, paint)
    }
    // The second pass fills the same path again in the background colour over the first.
    drawScope.drawPath(path, background)
}

/**
 * An element whose id is "0" becomes the add tile, and every other element becomes an emoji cell.
 * Moves and deletes take index 0 to be the add tile.
 */
@Composable
fun GridCustomEmotionList(
    list: List<EmojiPicture>,
    customAddClick: () -> Unit,
    customEmoClick: (String) -> Unit,
    moveToFirst: (String) -> Unit,
    delete: (String) -> Unit
) {
    // Local copy that moves and deletes change directly, so the grid updates without waiting for
    // the caller.
    val emoList = remember { mutableStateListOf<EmojiPicture>() }

    // Keyed on Unit, so the list is copied only once. A different list passed in later is not
    // copied, and the grid stays empty until this effect has run after the first composition.
    LaunchedEffect(Unit) {
        emoList.addAll(list)
    }


    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // Items are keyed by id, so ids must be unique within the list, because the lazy grid
        // rejects duplicate keys.
        items(emoList, key = { it.id }) { emoId ->
            if (emoId.id == "0") {
                CustomEmotionGridAddItem(onClick = { customAddClick() })
            } else {
                // Example for a move: [0, a, b, c] with c moved becomes [0, c, a, b], and the
                // caller receives "c,a,b". For a delete, the cell is removed locally first, then
                // delete gets its id.
                CustomEmotionGridItem(
                    emoId,
                    // 处理点击事件
                    onClick = {
                        customEmoClick(it)
                    },
                    // 处理移动到最前事件
                    moveToFirst = {
                        moveEmojiToFirstInGrid(emoList, emoId)
                        // 更新排序顺序
                        moveToFirst(
                            emoList.drop(1).joinToString(",") { it.id })
                    },
                    // 处理删除事件
                    delete = {
                        removeEmojiFromGrid(
                            emoList,
                            emoId
                        )
                        delete(emoId.id)
                    }
                )
            }
        }
    }
}

private fun setPopupVisible(showPopup: MutableState<Boolean>, value: Boolean) {
    setPopupShown(showPopup, value)
}

/**
 * Passes straight through to removeEmoji and adds no checks of its own.
 */
private fun removeEmojiFromGrid(
    emoList: SnapshotStateList<EmojiPicture>,
    emoId: EmojiPicture
) {
    removeEmoji(emoList, emoId)
}

private fun moveEmojiToFirstInGrid(
    emoList: SnapshotStateList<EmojiPicture>,
    emoId: EmojiPicture
) {
    moveEmojiToFirst(emoList, emoId)
}

/**
 * Removes the first element equal to emoId by EmojiPicture's equals. If there is no such element,
 * nothing changes.
 */
private fun removeEmoji(
    emoList: SnapshotStateList<EmojiPicture>,
    emoId: EmojiPicture
) {
    emoList.remove(emoId)
}

/**
 * Removes then reinserts at index 1, so index 0 stays the add tile. add(1, …) needs at least one
 * element left after the removal, or it throws IndexOutOfBoundsException. If emoId is absent,
 * remove changes nothing and emoId is still inserted.
 */
private fun moveEmojiToFirst(
    emoList: SnapshotStateList<EmojiPicture>,
    emoId: EmojiPicture
) {
    emoList.remove(emoId)

    // 将emoId插入emoList的第二个位置
    emoList.add(1, emoId)
}
