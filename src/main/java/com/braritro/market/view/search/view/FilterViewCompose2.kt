/*
 * Draws a row of filter chips with a dropdown panel of further options below it, over a dimmed
 * backdrop. FullPageFilterDetailView2 holds one visibility flag. The flag starts false and is set
 * true after the first composition. It drives the backdrop fade, the arrow rotation in
 * TopRowFilterView2 and the panel's AnimatedVisibility. Each way of closing the panel clears the
 * flag, waits 300 ms for the exit animations, and then calls onDismiss. The option list uses one
 * column for up to six items and two columns for more.
 */
package com.braritro.market.view.search.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.goodsRanking.ThemeColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A single chip. When selected it gets an accent border and a 10% accent background; otherwise it
 * has neither. The clip comes before clickable so the ripple stays inside the rounded corners, and
 * the padding comes after clickable so the padded area also takes taps.
 */
@Composable
private fun FilterItemView(
    item: FilterDataItem,
    selected: Boolean,
    onClick: () -> Unit
) {
    val colors = LocalThemeColors.current
    Box(
        modifier = Modifier
            .wrapContentSize()
            .clip(RoundedCornerShape(6.dp))
            .then(
                if (selected)
                    Modifier
                        .border( 1.dp, colors.accent, RoundedCornerShape(6.dp))
                        .background(colors.accent.copy(alpha = 0.1f))
                else Modifier
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Text(
            text = item.label,
            color = if (selected) colors.accent else colors.textSecondary,
            fontSize = 12.sp
        )
    }
}


/**
 * The selected bottom item is read as bottomPartDataList[bottomPartIndex], so bottomPartIndex must
 * be a valid index or composition throws. An out-of-range selectedIndex only means no chip is
 * highlighted.
 */
@Composable
fun FullPageFilterDetailView2(
    //可见的数据列表
    visibleDataList: List<FilterDataItem>,
    //可见的数据列表中选中的索引
    selectedIndex: Int,
    //可见的数据点击回调
    onVisibleDataClick: (FilterDataItem) -> Unit,
    //二级界面标题
    bottomPartTitle: String,
    //二级界面的数据
    bottomPartDataList: List<FilterDataItem>,
    //二级界面选中的索引
    bottomPartIndex: Int,
    //二级界面消失回调
    onDismiss: () -> Unit,
    //二级界面点击回调
    onBottomPartClick: (FilterDataItem) -> Unit,
) {
    val colors = LocalThemeColors.current
    // 1. 定义 UI 的“可见性”状态
    val uiVisibleState = remember { mutableStateOf(false) }
    // 创建协程作用域
    val scope = rememberCoroutineScope()

    // 背景遮罩渐入动画：0.0 (完全透明) -> 0.2
    val targetAlpha = if (uiVisibleState.value) 0.2f else 0.0f
    // Animates the backdrop between alpha 0 and 0.2, so it fades in on open and back out during
    // the 300 ms before onDismiss.
    val bgAlpha by animateFloatAsState(targetValue = targetAlpha,
        label = "BG"
    )
    // The whole area is clickable with no indication, so a tap on the dimmed part closes the panel
    // without a ripple. Children with their own clickable take their own taps.
    Column(
        modifier = Modifier
            .fillMaxSize().background(Color.Black.copy(alpha = bgAlpha)) // 在这里应用动画后的透明度
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // These are the same steps as requestDismiss. A second tap while the exit is
                // running finds the flag already false and does nothing, so onDismiss runs once
                // per close.
                scope.launch {
                    if (uiVisibleState.value) {
                        uiVisibleState.value = false
                        delay(300)
                        onDismiss()
                    }
                }
            },// 点击遮罩透明区域也可以关闭

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // expanded follows the visibility flag, so the arrow turns with the panel. A chip tap
        // reports the chip first and then starts closing; the trailing label only closes. The
        // trailing label shows the currently selected bottom item.
        TopRowFilterView2(
            modifier = Modifier,
            visibleDataList = visibleDataList,
            selectedIndex = selectedIndex,
            expanded = uiVisibleState.value,
            onVisibleDataClick = {
                onVisibleDataClick(it)
                requestDismiss(scope, onDismiss, uiVisibleState)
            },
            onViewAllClick = {
                requestDismiss(scope, onDismiss, uiVisibleState)
            },
            rightPartText = bottomPartDataList[bottomPartIndex].label,
        )
        // 添加一个 1dp 的分割线
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(colors.divider))
        // With default enter and exit transitions, the panel expands in when the flag turns true
        // and shrinks out during the 300 ms dismissal wait.
        AnimatedVisibility(visible = uiVisibleState.value) {
            // The selected item's key is passed down so each cell can compare its own item against
            // it.
            fullPageFilterContent(
                colors = colors,
                title = bottomPartTitle,
                items = bottomPartDataList,
                scope = scope,
                onDismiss = onDismiss,
                onItemClick = onBottomPartClick,
                key = bottomPartDataList[bottomPartIndex].key,
                uiVisibleState = uiVisibleState
            )
        }
    }
    // Runs once after the first frame, so the flag goes from false to true after the view is
    // already on screen; this is what makes the open animate instead of appearing fully shown.
    LaunchedEffect(Unit) {
        uiVisibleState.value = true
    }
}

/**
 * Surface-coloured panel with only the bottom corners rounded. It shows the title and then the
 * options, and each option tap starts dismissal before handing the item to onItemClick.
 */
@Composable
private fun AnimatedVisibilityScope.fullPageFilterContent(
    colors: ThemeColors,
    title: String,
    items: List<FilterDataItem>,
    scope: CoroutineScope,
    onDismiss: () -> Unit,
    onItemClick: (FilterDataItem) -> Unit,
    key: String,
    uiVisibleState: MutableState<Boolean>
) {
    // 列表内容：根据数量动态切换单列/双列
    Column(
        modifier = Modifier
            .clip(shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 8.dp, bottomStart = 8.dp))
            .background(colors.surface)
            .fillMaxWidth()
            .animateContentSize(), // 内部内容尺寸变化动画
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 可选标题
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            color = colors.textSecondary,
            fontSize = 12.sp
        )
        // With more than six items the list is split into pairs. For example, 7 items give windows
        // [0,1], [2,3], [4,5], [6], which makes four rows, the last with one item. Six or fewer
        // items give one full-width row per item.
        if (items.size > 6) {
            // 双列
            val rows = items.windowed(size = 2, step = 2, partialWindows = true)
            // 奇数补齐：确保每行两个
            rows.forEach { rowItems ->
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // windowed never produces an empty window, so index 0 always exists; only the
                    // second slot can be missing.
                    val left = rowItems[0]
                    val right = rowItems.getOrNull(1)
                    filterItemCell(
                        modifier = Modifier
                            .height(46.dp)
                            .weight(1f)
                            .clickable {
                                // Dismissal is only launched here, so onItemClick runs during this
                                // click, while onDismiss comes 300 ms later.
                                requestDismiss(scope, onDismiss, uiVisibleState)
                                onItemClick(left)
                            },
                        item = left,
                        key = key
                    )
                    // A weighted spacer fills the missing right slot so a lone last item stays
                    // half width instead of stretching across the row.
                    if (right == null) {
                        Spacer(modifier = Modifier.weight(1f))
                    } else {
                        filterItemCell(
                            modifier = Modifier
                                .height(46.dp)
                                .weight(1f)
                                .clickable {
                                    requestDismiss(scope, onDismiss, uiVisibleState)
                                    onItemClick(right)
                                },
                            item = right,
                            key = key
                        )
                    }
                }
            }
        } else {
            // 单列：统一高度 46dp
            items.forEach { item ->
                filterItemCell(
                    modifier = Modifier
                        .height(46.dp)
                        .fillMaxWidth()
                        .clickable {
                            // Single-column cells fill the width but use the same 46 dp height and
                            // the same dismiss-then-report click as the two-column cells.
                            requestDismiss(scope, onDismiss, uiVisibleState)
                            onItemClick(item)
                        },
                    item = item,
                    key = key
                )
            }
        }
    }
}

/**
 * A 40 dp bar of chips on the left, with the trailing label and arrow pushed to the right edge by
 * a weighted spacer.
 */
@Composable
fun TopRowFilterView2(
    modifier: Modifier,
    visibleDataList: List<FilterDataItem>,
    selectedIndex: Int,
    expanded: Boolean = false,
    onVisibleDataClick: (FilterDataItem) -> Unit,
    onViewAllClick: () -> Unit,
    rightPartText: String,
) {
    // Local copy of expanded that the LaunchedEffect below updates. The rotation animates from
    // this copy, so even if expanded is true on the first frame, the arrow starts at 0° and turns
    // to 180° once the effect runs.
    val expandedState = remember { mutableStateOf(false) }
    val colors = LocalThemeColors.current
    val targetRotation = if (expandedState.value) 180f else 0f
    val rotationExpanded by animateFloatAsState(
        targetValue = targetRotation,
        label = "Rotate"
    )

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(colors.surface)
            .padding(start = 12.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),  // 单位：dp
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A chip is highlighted when its position equals selectedIndex. Every chip, including the
        // last, is followed by a 10 dp gap.
        visibleDataList.forEachIndexed { index, item ->
            FilterItemView(
                item = item,
                selected = index == selectedIndex,
                onClick = { onVisibleDataClick(item) }
            )
            Spacer(modifier = Modifier.width(10.dp))// 项与项之间留10dp间距
        }

        // Takes all remaining width, pushing the trailing label and arrow to the end of the row.
        Spacer(modifier = Modifier.weight(1f))
        // 最右边的“全部”项
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .clickable { onViewAllClick() }
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = rightPartText,
                color = colors.textSecondary,
                fontSize = 12.sp
            )
            Spacer(Modifier.width(2.dp))
            // rotationZ is applied through graphicsLayer, so the arrow turns from 0° to 180°
            // without affecting layout.
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_drop_down_grey_24dp),
                contentDescription = "",
                modifier = Modifier.graphicsLayer(rotationZ = rotationExpanded),
                tint = colors.textSecondary
            )
        }
    }
    // Keyed on expanded, so the effect reruns on each change and copies the new value into
    // expandedState.
    LaunchedEffect(expanded) {
        expandedState.value = expanded
    }
}

/**
 * Shared close path. If the flag is set, it clears it, waits 300 ms for the backdrop, panel and
 * arrow animations, and then calls onDismiss. If the flag is already false, for example on a
 * second tap inside those 300 ms, the coroutine ends without calling onDismiss again.
 */
private fun requestDismiss(scope: CoroutineScope, onDismiss: () -> Unit,uiVisibleState: MutableState<Boolean>) {
    scope.launch {
        if (uiVisibleState.value) {
            uiVisibleState.value = false
            delay(300)
            onDismiss()
        }
    }
}
