/*
 * Builds an emoji input panel that pages through an emotion catalog with a leading page of recent
 * emotions. The catalog groups are cut into pages of at most 20 items, and a placeholder recent
 * page is put at index 0. A remembered page index is the single source of truth. A ViewPager
 * hosted in an AndroidView writes to it on swipes, and it also drives the dot indicator and the
 * group tabs below. Each page is a 3 x 7 grid whose last cell deletes. Tapping a tab jumps to the
 * first page of that group.
 */
package com.braritro.market.widget.emotion

import android.annotation.SuppressLint
import android.os.Build
import android.view.HapticFeedbackConstants
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.viewpager.widget.ViewPager
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.util.ResourceUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun emotionPanelWithRecent(
    onClick: (EmotionItem) -> Unit, onDel: () -> Unit,
    recentListFlow: MutableStateFlow<List<EmotionItem>>
) {
    val emotionPanelTab = EmotionCatalog.groups
    // The page list is rebuilt every time this composable runs. Each entry records its group name,
    // its position inside the group and the group's page count, which the indicator needs.
    var allGroup = mutableListOf<EmotionPage>()
    // The recent page carries an empty list because its content is read from recentListFlow when
    // it is drawn. Index 0 of size 1 gives it a single indicator dot.
    allGroup.add(
        EmotionPage(
            emptyList(),
            LocalContext.current.getString(R.string.string_recently),
            0, 1
        )
    )
    for (tab in emotionPanelTab) {
        // windowed(20, 20, true) keeps the short tail, so a group of 45 items becomes pages of 20,
        // 20 and 5. That is three pages, indexed 0 to 2. Twenty matches the free cells of the 3 x
        // 7 grid.
        val emotionTabList = tab.emotionList.windowed(20, 20, true)
        var index = 0
        for (page in emotionTabList) {
            allGroup.add(
                EmotionPage(page, tab.name, index, emotionTabList.size)
            )
            index++
        }
    }
    BoxWithConstraints {
        emotionPanelCompose(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 232.dp, max = 320.dp),
            allGroup, onClick, onDel, recentListFlow
        )
    }
}

@Composable
private fun emotionPanelCompose(
    modifier: Modifier, allGroup: MutableList<EmotionPage>,
    onClick: (EmotionItem) -> Unit, onDel: () -> Unit,
    recentListFlow: MutableStateFlow<List<EmotionItem>>
) {
    Box(
        modifier,
        contentAlignment = Alignment.TopStart
    ) {
        val recentList = recentListFlow.collectAsState()

        // This is a separate snapshot of the flow value, so the recent page can keep showing the
        // same list while new entries arrive.
        val recentEmotionList = remember {
            mutableStateOf(recentList.value)
        }
        // Start on the first real page when there are no recent emotions yet
        val initPage = if (recentList.value.isEmpty()) 1 else 0
        var pageIndex = remember { mutableStateOf(initPage) }
        // The recent page only picks up new entries while it is not shown
        if (pageIndex.value != 0) {
            recentEmotionList.value = recentList.value
        }
        val currentPageIndex = pageIndex.value
        // The remember block captures the first allGroup it sees. distinct keeps first-appearance
        // order, so the recent page's name is always the first tab.
        val groupNameList = remember { derivedStateOf { allGroup.map { it.name }.distinct() } }
        val currentPage = allGroup[currentPageIndex]
        val coroutineScope = rememberCoroutineScope()
        emotionPager(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 48.dp),
            allGroup.size, currentPageIndex, { pageIndex.value = it }, { pageIndex ->
                if (pageIndex >= 0 && pageIndex <= allGroup.size) {
                    // Page 0 has no stored list, so it shows the snapshot. Every other page shows
                    // its own slice of 20.
                    val emotionList =
                        if (pageIndex == 0) recentEmotionList.value
                        else allGroup[pageIndex].emotionList
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        emotionPage(emotionList, onClick, onDel)
                    }
                }
            }
        )

        Column(
            modifier = Modifier.align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The dots count pages inside the current group only. A group with pages 20, 20 and 5
            // shows three dots, with the current page's position lit.
            emotionPageIndicator(currentPage.size, currentPage.index)

            emotionGroupBottom(groupNameList.value, currentPage.name) {
                if (currentPage.name != it)
                    // Selecting a new pageIndex recomposes the panel, and the pager's update block
                    // then moves the ViewPager to that page.
                    coroutineScope.launch {
                        // This jumps to the group's first page. The jump is skipped when the name
                        // is not found or the pager is already there.
                        val firstIndex = allGroup.indexOfFirst { p -> p.name == it }
                        if (firstIndex != -1 && firstIndex != pageIndex.value) {
                            pageIndex.value = firstIndex
                        }
                    }
            }
        }
    }
}

@Composable
private fun emotionPager(
    modifier: Modifier, count: Int, initialPage: Int,
    onPageChanged: (Int) -> Unit, item: @Composable (Int) -> Unit
) {
    val context = LocalContext.current
    // The factory runs once, so the adapter keeps the count and item lambda from the first
    // composition. Swipes reach onPageChanged through the listener.
    AndroidView(
        {
            ViewPager(context, null).apply {
                adapter = EmotionPageAdapter(count, context, item)
                addOnPageChangeListener(EmotionPageChangeListener(onPageChanged))
            }
        },
        modifier,
        { viewPager ->
            viewPager.setCurrentItem(initialPage)
        }
    )
}

@Composable
private fun emotionPage(emotionList: List<EmotionItem>, onClick: (EmotionItem) -> Unit, onDel: () -> Unit) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // The cell is the smaller of one seventh of the width and one third of the height less
        // 18dp. At 360 x 272dp the width gives about 51.4dp against 84.7dp from the height, so the
        // cell is 51.4dp.
        val emotionSize = minOf(this.maxWidth / 7f, (this.maxHeight - 18.dp) / 3f)
        // This centers the seven cells horizontally. At 420 x 184dp the cell is about 55.3dp,
        // which leaves (420 - 387.3) / 2, about 16.3dp, on each side. When width decides the cell
        // size the padding is 0.
        val padding = ((this.maxWidth - emotionSize * 7f) / 2f)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 0.dp, horizontal = padding.coerceAtLeast(0.dp)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 3 x 7 grid, the last cell holds the delete button
            repeat(3) { row ->
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                    repeat(7) { index ->
                        if (row == 2 && index == 6) {
                            deleteItem(Modifier.size(emotionSize), onDel)
                        } else {
                            // Cells are filled row by row. Row 2, column 5 is index 19, the last
                            // of the 20 slots that the delete cell leaves free.
                            val emotionIndex = row * 7 + index
                            // Past the end of a short page, getOrNull gives null, and that cell is
                            // drawn empty.
                            val item = emotionList.getOrNull(emotionIndex)
                            emotionItem(Modifier.size(emotionSize), item, onClick)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun deleteItem(
    modifier: Modifier,
    onDel: () -> Unit
) {
    val localHapticFeedback = LocalView.current
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = modifier
            .pointerInput(Unit) {
                detectTapGestures(
                    onPress = {
                        localHapticFeedback.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) HapticFeedbackConstants.KEYBOARD_TAP else HapticFeedbackConstants.VIRTUAL_KEY)
                        val held = coroutineScope.launch {
                            // The press gives two haptic ticks 40 ms apart, and onDel follows 540
                            // ms after the press started unless it ends sooner (onTap deletes then).
                            delay(40)
                            localHapticFeedback.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) HapticFeedbackConstants.KEYBOARD_TAP else HapticFeedbackConstants.VIRTUAL_KEY)
                            delay(500)
                            // Each press triggers onDel at most once. There is no repeat loop.
                            onDel()
                        }
                        tryAwaitRelease()
                        held.cancel()
                    },
                    onTap = {
                        localHapticFeedback.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        onDel()
                    }
                )
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(id = R.drawable.ic_backspace_24dp),
            contentDescription = "删除", Modifier.size(28.dp)
        )
    }
}

@Composable
fun emotionPageIndicator(size: Int, index: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // One dot is drawn per page. A size of 0 draws nothing, and an index outside 0 until size
        // lights no dot.
        repeat(size) {
            emotionPageIndicatorDot(it == index)
        }
    }
}

@Composable
private fun emotionPageIndicatorDot(focus: Boolean) {
    val bgColor = if (focus) ResourceUtils.getColorInt(LocalContext.current, R.color.coolapk_green)
    else ThemeManager.getInstance().dividerColor
    Box(
        Modifier
            .requiredSize(10.dp)
            .padding(3.dp)
            .background(bgColor.toColor(), CircleShape)
    )
}

@Composable
private fun emotionGroupBottom(
    groupList: List<String>, groupName: String,
    onClick: (String) -> Unit
) {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(ThemeManager.getInstance().dividerColor.toColor())
        )
        // If the current name is missing, indexOf gives -1 and no tab is marked selected.
        val groupNameIndex = groupList.indexOf(groupName)
        Row(Modifier.fillMaxWidth().height(40.dp), Arrangement.Start, Alignment.Top) {
            groupList.forEachIndexed { index, str ->
                emotionGroupBottomItem(
                    Modifier.weight(1f),
                    str, index == groupNameIndex, onClick
                )
                // Dividers go only between tabs, so n tabs get n - 1 dividers.
                if (index < groupList.size - 1) {
                    Box(
                        Modifier
                            .width(1.dp)
                            .fillMaxHeight()
                            .background(ThemeManager.getInstance().dividerColor.toColor())
                    )
                }
            }
        }
    }
}

@Composable
private fun emotionGroupBottomItem(
    modifier: Modifier, name: String, selected: Boolean,
    onClick: (String) -> Unit
) {
    val bgColor = if (selected) ThemeManager.getInstance().selectedItemBackground.toColor()
    else ThemeManager.getInstance().itemBackground.toColor()
    Column(
        modifier
            .fillMaxSize()
            .background(bgColor)
            .clickable { onClick(name) },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = name,
            color = if (selected)
                Color.White
            else ThemeManager.getInstance().textColor.toColor(),
            fontSize = 14.sp,
        )
    }
}

@Composable
fun emotionItem(modifier: Modifier, emotionItem: EmotionItem?, onClick: (EmotionItem) -> Unit) {
    // The press state is local to each cell and drives only the highlight drawn behind it.
    val hover = remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .drawBehind {
                // Highlight a centered 48dp square while pressed
                if (hover.value) {
                    val roundRadius = 4.dp.toPx()
                    // The 48dp square is centered in the cell. A 51.4dp cell gives an offset of
                    // 1.7dp on each side. A cell smaller than 48dp gives a negative offset, so the
                    // square spills past the cell edges.
                    val padding = size.width - 48.dp.toPx()
                    val offset = padding / 2f
                    drawRoundRect(
                        ThemeManager.getInstance().selectionColor.toColor(),
                        topLeft = Offset(offset, offset),
                        size = Size(48.dp.toPx(), 48.dp.toPx()),
                        cornerRadius = CornerRadius(roundRadius)
                    )
                }
            }
            .pointerInput(emotionItem) {
                detectTapGestures(
                    onPress = {
                        hover.value = true
                        awaitRelease()
                        hover.value = false
                    },
                    onTap = {
                        if (emotionItem != null) {
                            onClick(emotionItem)
                        }
                    }
                )
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Column is inline, so this returns from emotionItem and leaves an empty cell for a null
        // item.
        if (emotionItem == null) return
        if (emotionItem.isResource) {
            Image(
                painterResource(id = emotionItem.resId.toInt()),
                contentDescription = emotionItem.text,
                Modifier.size(28.dp),
            )
        } else {
            Text(
                text = emotionItem.text,
                fontSize = 22.sp,
            )
        }
    }
}

/**
 * This reads the Int as a packed ARGB color, which is how the theme and resource colors are passed
 * around here.
 */
private fun Int.toColor() = Color(this)
