/*
 * Draws an emoji input panel and a compact one-row emoji strip, both backed by the
 * EmotionPanelViewModel that viewModel() returns for the current owner. EmotionPanel2 fetches
 * custom emojis, listens on EventBus for reload events, and shows an optional group tab bar above
 * a HorizontalPager with one page per entry in model.pages. Page selection flows both ways: a tab
 * tap sets selectedPage, which scrolls the pager, and a swipe calls selectPage in turn. Each page
 * shows the model's emotion list, the custom emoji grid behind a loading spinner, or a group's own
 * emotions in a seven-column grid with a long-press delete key.
 */
package com.braritro.market.widget.emotion

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.braritro.market.R
import com.braritro.market.event.Source
import com.braritro.market.network.ClientException
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.goodsRanking.onPersistLongPress
import com.braritro.market.widget.emotion.customEmotion.GridCustomEmotionList
import event.EmojiReloadEvent
import kotlinx.coroutines.flow.collectLatest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 表情面板组件
 *
 * @param showGroupView 是否显示分组视图
 * @param onClick 表情点击回调
 * @param onDel 删除回调
 * @param onCustomAddClick 自定义表情添加回调
 * @param onCustomEmoClick 自定义表情点击回调
 * @param onCustomEmojiDel 自定义表情删除结果回调
 * @param onCustomEmojiSort 自定义表情排序结果回调
 */
@Composable
fun EmotionPanel2(
    showGroupView: Boolean,
    onClick: (item: EmotionItem) -> Unit,
    onDel: () -> Unit,
    onCustomAddClick: () -> Unit,
    onCustomEmoClick: (str: String) -> Unit,
    onCustomEmojiDel: (str: String, e: Throwable?) -> Unit,
    onCustomEmojiSort: (str: String, e: Throwable?) -> Unit,
) {
    // heightIn comes before fillMaxHeight, so the panel fills as much height as the parent offers
    // but stays between 232dp and 320dp.
    Column(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 232.dp, max = 320.dp)
            .background(ThemeLocals.colors.current.background)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so
        // StandAlongEmotionGroup under the same owner shares this state.
        val model = viewModel<EmotionPanelViewModel>()

        // 初始化时获取自定义表情
        DisposableEffect(Unit) {
            // The Unit key runs this once each time the panel enters composition, and the first
            // fetch starts before the subscriber is registered.
            model.fetchCustomEmojis()

            // EventBus finds the @Subscribe method on this object's class by reflection, so the
            // handler needs no named class.
            val subscriber = object {
                @Subscribe(threadMode = ThreadMode.MAIN)
                fun onReloadEmojisEvent(event: EmojiReloadEvent) {
                    // Reload events from any other source are ignored here.
                    if (event.source == Source.LIST) {
                        model.fetchCustomEmojis()
                    }
                }
            }

            EventBus.getDefault().register(subscriber)

            // Unregistering when the panel leaves composition stops the bus from holding the
            // subscriber and the model it captures, so no refetch runs after the panel is gone.
            onDispose {
                EventBus.getDefault().unregister(subscriber)
            }
        }

        // 收集 StateFlow
        val emojiPictures = model.emojiPictures.collectAsState()
        // loading only decides between the spinner and the grid on the custom emoji page.
        val loading = model.loading.collectAsState()

        // 分组视图
        if (showGroupView) {
            EmotionGroupView(model)
        }

        // 表情列表视图 - 使用 HorizontalPager 进行分页
        val selectedGroup = model.selectedPage.collectAsState()
        // pageCount is a lambda, so the pager reads the current size of model.pages each time it
        // needs it.
        val pagerState = rememberPagerState(
            initialPage = model.pages.indexOf(selectedGroup.value),
            pageCount = { model.pages.size }
        )

        HorizontalPager(
            state = pagerState
        ) { page ->
            val group = model.pages[page]
            // Branches are checked in order, so a group with both usesEmotionList and
            // isCustomEmojiGroup set takes the first one.
            when {
                group.usesEmotionList -> {
                    // The list starts empty and is copied from model.emotionList once, after the
                    // page's first frame, so later changes to that flow show only after the page
                    // leaves composition and comes back.
                    var emotionList by remember { mutableStateOf<List<EmotionItem>>(emptyList()) }
                    LaunchedEffect(Unit) {
                        emotionList = model.emotionList.value
                    }
                    EmotionPage(
                        model = model,
                        list = emotionList,
                        onClick = onClick,
                        onDel = onDel
                    )
                }
                group.isCustomEmojiGroup -> {
                    // While loading, the spinner replaces the whole grid.
                    if (loading.value) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    } else {
                        // 成功时以 ClientException(0, "") 回调，失败时以空字符串和错误回调
                        // Keyed by the list, so that a refetch draws the grid anew.
                        key(emojiPictures.value) {
                            // Both sort and delete pass an exception in success and failure, so
                            // callers tell the outcomes apart by the string and the exception, not
                            // by null.
                            GridCustomEmotionList(
                                list = emojiPictures.value,
                                customAddClick = onCustomAddClick,
                                customEmoClick = onCustomEmoClick,
                                moveToFirst = { ids ->
                                    model.sortEmojis(ids, { data ->
                                        onCustomEmojiSort.invoke(data, ClientException(0, ""))
                                    }, { error ->
                                        onCustomEmojiSort.invoke("", error)
                                    })
                                },
                                delete = { ids ->
                                    model.deleteEmojis(ids, { data ->
                                        onCustomEmojiDel.invoke(data, ClientException(0, ""))
                                    }, { error ->
                                        onCustomEmojiDel.invoke("", error)
                                    })
                                }
                            )
                        }
                    }
                }
                else -> {
                    // Other groups show their fixed emotions list directly, with no snapshot step.
                    EmotionPage(
                        model = model,
                        list = group.emotions,
                        onClick = onClick,
                        onDel = onDel
                    )
                }
            }
        }

        // 监听页面变化，同步选中分组
        LaunchedEffect(pagerState) {
            // snapshotFlow emits whenever currentPage changes, and each swipe writes the matching
            // group back to the model; the effect at 193 then finds the pager already on that page
            // and does not scroll.
            snapshotFlow { pagerState.currentPage }
                .collectLatest { currentPage ->
                    val newGroup = model.pages[currentPage]
                    model.selectPage(newGroup)
                }
        }

        // 同步页面位置（处理外部 selectedGroup 变化）
        LaunchedEffect(selectedGroup.value) {
            // A tab tap changes selectedGroup and restarts this effect; for example, tapping the
            // third tab while on page 0 gives targetPage 2 and scrollToPage jumps there without
            // animation.
            val targetPage = model.pages.indexOf(selectedGroup.value)
            // This check keeps a swipe from scrolling the pager to the page it already shows.
            if (pagerState.currentPage != targetPage) {
                pagerState.scrollToPage(targetPage)
            }
        }
    }
}

/**
 * 分组视图组件
 */
@Composable
private fun EmotionGroupView(model: EmotionPanelViewModel) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(48.dp)
    ) {
        // Collected here so only the bar recomposes when the selection changes.
        val selectedGroup = model.selectedPage.collectAsState()
        Row(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(ThemeLocals.colors.current.cardBackground),
            Arrangement.Start,
            Alignment.CenterVertically
        ) {
            val groups = model.pages
            // Each group takes a 12dp spacer plus a 36dp tap target, so five groups use 240dp of
            // width.
            groups.forEach {
                Spacer(modifier = Modifier.width(12.dp))
                // The null indication on clickable turns off the ripple; the rounded background at
                // 233 shows the selection instead.
                val interactionSource = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .height(36.dp)
                        .width(36.dp)
                        .clickable(interactionSource, null) {
                            model.selectPage(it)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // Box draws children in order, so the selected background sits behind the
                    // icon.
                    if (selectedGroup.value == it) {
                        Box(
                            Modifier
                                .size(36.dp)
                                .background(
                                    ThemeLocals.colors.current.background,
                                    RoundedCornerShape(8.dp)
                                )
                        )
                    }
                    Image(
                        painterResource(id = it.iconRes),
                        contentDescription = "表情",
                        modifier = Modifier.size(24.dp),
                        colorFilter = ColorFilter.tint(ThemeLocals.colors.current.textSecondary)
                    )
                }
            }
        }
    }
}

/**
 * 表情页面组件
 */
@Composable
private fun EmotionPage(
    model: EmotionPanelViewModel,
    list: List<EmotionItem>,
    onClick: (item: EmotionItem) -> Unit,
    onDel: () -> Unit,
) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // With a maxWidth of 360dp this gives about 51.43dp minus 1dp, roughly 50.43dp, per cell
        // across the seven fixed columns.
        val itemWidth = maxWidth / 7 - 1.dp
        // emotionScales maps a list position to an alpha; positions with no entry are drawn fully
        // opaque.
        val itemAlphas = model.emotionScales.collectAsState()
        val majorGridState = rememberLazyGridState()

        LazyVerticalGrid(
            columns = GridCells.Fixed(7),
            modifier = Modifier.align(Alignment.TopCenter),
            state = majorGridState
        ) {
            // Lazy grid keys must be unique, so non-placeholder items need distinct toString
            // values, while placeholders use their index.
            itemsIndexed(
                list,
                key = { index, item ->
                    if (item is EmotionItemTypes.Placeholder2) index else item.toString()
                }
            ) { index, item ->
                if (item is EmotionItemTypes.Placeholder2) {
                    // An empty box of the same size keeps the other items in their columns.
                    Box(Modifier.size(itemWidth))
                } else {
                    // The alpha is looked up by position in list, not by item, so it follows the
                    // slot the item occupies.
                    val itemAlpha = itemAlphas.value[index] ?: 1f
                    emotionItem(
                        modifier = Modifier
                            .size(itemWidth)
                            .alpha(itemAlpha),
                        emotionItem = item,
                        onClick = onClick
                    )
                }
            }
        }

        // Drawn after the grid, the delete key overlays the grid's bottom-end corner.
        EmotionUI2Delete(
            modifier = Modifier.align(Alignment.BottomEnd),
            onClick = onDel
        )
    }
}

/**
 * 表情页面组件（单行显示）
 */
@Composable
private fun EmotionPageOneRow(
    list: List<EmotionItem>,
    onClick: (item: EmotionItem) -> Unit,
) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Same cell width as EmotionPage, so seven items fill the row.
        val itemWidth = maxWidth / 7 - 1.dp

        // 简单的单行展示，无需 LazyGrid
        Row(
            Modifier.align(Alignment.TopCenter),
            Arrangement.Start,
            Alignment.Top
        ) {
            // The Row does not scroll, so items beyond the width would be clipped;
            // StandAlongEmotionGroup passes at most seven.
            list.forEach {
                emotionItem(
                    Modifier.size(itemWidth),
                    it,
                    onClick
                )
            }
        }
    }
}

/**
 * 紧凑表情组件
 */
@Composable
fun StandAlongEmotionGroup(
    onClick: (item: EmotionItem) -> Unit
) {
    Column(
        Modifier
            .fillMaxWidth()
            .height(48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val model = viewModel<EmotionPanelViewModel>()
        // While refreshing is true the strip shows the group bar in place of the emoji row.
        val refreshing = model.refreshing.collectAsState()

        if (refreshing.value) {
            EmotionGroupView(model)
        } else {
            // The row is empty for the first frame, until the effect below fills it.
            val emotionList = remember { mutableStateOf<List<EmotionItem>>(emptyList()) }

            EmotionPageOneRow(
                list = emotionList.value,
                onClick = onClick
            )

            // 在 LaunchedEffect 中更新常用表情
            LaunchedEffect(Unit) {
                // This runs again each time refreshing turns false and this branch re-enters
                // composition, so it reads the latest list.
                val list = model.emotionList.value
                // With fewer than seven recent items the defaults pad the row; distinct keeps
                // first occurrences, e.g. recent [a, b, c] and defaults [b, d, e, f, g, h] give
                // [a, b, c, d, e, f, g].
                emotionList.value = if (list.size >= 7) {
                    list.take(7)
                } else {
                    (list + model.defaultEmotions).distinct().take(7)
                }
            }
        }
    }
}

/**
 * 删除按钮组件
 */
@Composable
private fun EmotionUI2Delete(
    modifier: Modifier,
    onClick: () -> Unit
) {
    // Colors follow the system dark setting, not ThemeLocals like the rest of the panel.
    val delColor = if (isSystemInDarkTheme()) Color(0xFFD6D6D6) else Color.Black
    val background = if (isSystemInDarkTheme()) Color(0xFF303030).copy(alpha = 0.8f) else Color.White.copy(alpha = 0.8f)

    // padding comes before size, so the 16dp margin lies outside the 50 by 40dp background.
    Column(
        modifier
            .padding(16.dp)
            .size(50.dp, 40.dp)
            .background(background, RoundedCornerShape(4.dp))
            .onPersistLongPress { onClick() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_keyboard_del),
            contentDescription = "删除",
            modifier = Modifier.size(28.dp),
            colorFilter = ColorFilter.tint(delColor)
        )
    }
}
