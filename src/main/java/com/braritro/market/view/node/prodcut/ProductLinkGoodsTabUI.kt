/*
 * Builds a bottom sheet that lists the goods of a ranking linked from a product, with a row of
 * tabs, a loading spinner, an empty hint, a numbered goods list and a floating button that opens
 * the full ranking. ProductLinkGoodsTabUI draws the sheet and shows either the empty hint or
 * TabAndPageContent, depending on the view model's tab list. TabAndPageContent collects urlState
 * and goodsListState from the view model. It highlights the tab whose url equals the current
 * urlState value and sends tab taps to openLinkEntity. On first entry with an empty urlState, it
 * seeds that state with the first tab's url. DimViewWithAnimation is a separate container that
 * dims the screen, slides its content up from the bottom, and waits for the exit slide before
 * calling the caller's close callback.
 */
package com.braritro.market.view.node.prodcut

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.goodsRanking.pageBackground
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem
import com.braritro.market.view.node.common.RankingGoodsListTabViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 带半透明遮罩和底部滑入动画的弹窗容器。
 *
 * @param content 弹窗内容，参数为关闭弹窗的回调。
 * @param onClose 关闭弹窗回调。
 */
@Composable
public fun DimViewWithAnimation(
    content: @Composable (onClose: () -> Unit) -> Unit,
    onClose: () -> Unit
) {
    // Starts false and is set true only by the LaunchedEffect after first composition.
    // AnimatedVisibility therefore sees a false-to-true change and plays the enter slide; starting
    // true would show the content without animation.
    var visible by remember { mutableStateOf(false) }
    // Alpha follows visible between 0 and 1, and the backdrop uses alpha * 0.3. The dim therefore
    // fades in up to 30% black and fades out again on close.
    val alpha by animateFloatAsState(targetValue = if (visible) 1f else 0f)

    val scope = rememberCoroutineScope()
    // Keyed on onClose, so a new caller callback replaces the wrapper. The backdrop tap, the back
    // press and the content's own close callback all go through this wrapper.
    val wrappedOnClose by remember(onClose) {
        mutableStateOf({
            // Hides the content first, waits 300 ms, then calls onClose. This gives the exit slide
            // time to play before the caller removes this composable.
            scope.launch {
                visible = false
                delay(300)
                onClose()
            }
        })
    }

    // Tapping anywhere on the dimmed backdrop closes the sheet; indication is null, so no ripple
    // is drawn.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha * 0.3f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                wrappedOnClose()
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The empty clickable consumes taps on the content so they never reach the backdrop's
        // close handler. Enter and exit offsets of the full content height move the content in
        // from, and back out past, the bottom edge.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .wrapContentSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {},
            enter = slideIn { IntOffset(0, it.height) },
            exit = slideOut { IntOffset(0, it.height) }
        ) {
            // Content receives the wrapped close callback, so closing from inside also plays the
            // exit animation.
            content { wrappedOnClose() }
        }
    }

    // The system back press follows the same animated close path instead of leaving immediately.
    BackHandler {
        wrappedOnClose()
    }

    // Keyed on Unit, so this runs once each time the composable enters composition.
    LaunchedEffect(Unit) {
        visible = true
    }
}

@Composable
private fun EmptyHintView() {
    val themeConfig = ThemeLocals.localThemeColors.current
    // Fills the available space and centers a fixed message. It is used both when there are no
    // tabs and when a tab's goods list is empty.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            modifier = Modifier.align(alignment = Alignment.Center),
            text = "该榜单还没有添加任何好物",
            color = themeConfig.primaryText,
            fontSize = 16.sp
        )
    }
}

@Composable
private fun FakeAppBar(
    title: String,
    onClose: () -> Unit
) {
    val themeConfig = ThemeLocals.localThemeColors.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            modifier = Modifier.align(alignment = Alignment.Center),
            text = title,
            color = themeConfig.secondaryText,
            fontSize = 16.sp,
            fontWeight = FontWeight(500)
        )
        // Padding is applied after clickable, so the whole 52dp square responds to taps while the
        // drawn icon is 52 - 2*14 = 24dp.
        Icon(
            painter = painterResource(id = R.drawable.ic_appbar_close),
            contentDescription = "关闭",
            modifier = Modifier
                .size(52.dp)
                .align(alignment = Alignment.CenterEnd)
                .clickable { onClose() }
                .padding(14.dp),
            tint = themeConfig.iconTint
        )
    }
}

@Composable
private fun GoodsItemList(
    list: List<GoodsRankingItem>,
    title: String
) {
    val themeColors = ThemeLocals.localThemeColors.current
    // The 58dp bottom content padding lets the last items scroll clear of the 40dp
    // ViewDetailButton that overlays the sheet 8dp above the navigation bar.
    LazyColumn(
        modifier = Modifier
            .navigationBarsPadding()
            .padding(top = 12.dp),
        contentPadding = PaddingValues(bottom = 58.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Items are keyed by itemId, so ids must be unique within the list, because LazyColumn
        // rejects duplicate keys.
        itemsIndexed(
            items = list,
            key = { _, item -> item.itemId }
        ) { index, item ->
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Rank is shown 1-based: index 0 displays "1".
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = "${index + 1}",
                    color = themeColors.primaryText,
                    fontSize = 16.sp
                )
                // Appends the source marker and the zero-based position to the click action. For
                // example, the third item turns action "x" into "x&sbr=APP榜单&indexInList=2", while
                // its displayed rank is 3.
                GoodsItem(
                    modifier = Modifier.weight(1f),
                    displayStyle = GoodsItemDisplayStyle.FAKE_APPBAR,
                    price = stringResource(R.string.price_sale, "${item.price}"),
                    item = item,
                    attachSourceType = title,
                    extraClickAction = { clickAction ->
                        "${clickAction}&sbr=APP榜单&indexInList=${index}"
                    }
                )
            }
        }
    }
}

/**
 * 榜单好物弹窗。
 *
 * @param onClose 点击关闭按钮或弹窗外区域时的回调。
 */
@Composable
public fun ProductLinkGoodsTabUI(
    viewModel: RankingGoodsListTabViewModel,
    onClose: () -> Unit
) {
    val themeConfig = ThemeLocals.localThemeColors.current
    // Taps in the 80dp strip above the sheet call onClose directly. Unlike DimViewWithAnimation,
    // no exit animation runs here.
    Box(
        modifier = Modifier
            .fillMaxSize()
            // 点击弹窗外的区域时关闭弹窗
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClose
            )
            .statusBarsPadding()
            .padding(top = 80.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The empty clickable swallows taps on the sheet so they do not fall through to the outer
        // close handler.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = themeConfig.pageBackground,
                    shape = RoundedCornerShape(
                        topStart = 12.dp,
                        topEnd = 12.dp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null title is shown as an empty string.
            FakeAppBar(
                title = viewModel.linkGoodsListTitle ?: "",
                onClose = onClose
            )
            val tabList = viewModel.linkGoodsListTabList
            // A null or empty tab list shows the hint. TabAndPageContent therefore only receives a
            // non-empty list, which its first() call relies on.
            if (tabList.isNullOrEmpty()) {
                EmptyHintView()
            } else {
                TabAndPageContent(
                    viewModel = viewModel,
                    tabList = tabList
                )
            }
        }
        // Read during composition, because the click lambda cannot read composition locals yet
        // openLinkGoods needs a context.
        val context = LocalContext.current
        // Aligned to the bottom of the outer Box, so the button floats over the sheet rather than
        // sitting inside the column.
        ViewDetailButton(
            modifier = Modifier
                .navigationBarsPadding()
                .padding(bottom = 8.dp)
                .align(Alignment.BottomCenter),
            attachSourceType = viewModel.source,
            onClick = {
                viewModel.openLinkGoods(context)
            }
        )
    }
}

@Composable
private fun TabAndPageContent(viewModel: RankingGoodsListTabViewModel, tabList: List<Entity>) {
    val themeConfig = ThemeLocals.localThemeColors.current
    // Starts as "" until the flow emits. The tab whose url equals this value is drawn as selected.
    val currentUrl by viewModel.urlState.collectAsState("")
    val scope = rememberCoroutineScope()
    TabRow(
        modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp),
        list = tabList,
        title = currentUrl,
        onSelect = {
            scope.launch {
                // Runs in the remembered scope, which is cancelled when this composable leaves
                // composition.
                viewModel.openLinkEntity(listEntity = it)
            }
        }
    )

    // Three states: null shows a spinner, an empty list shows the hint, and anything else shows
    // the goods list.
    val goodsList by viewModel.goodsListState.collectAsState(null)
    val finalList = goodsList
    if (finalList == null) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            CircularProgressIndicator(
                modifier = Modifier.align(alignment = Alignment.Center),
                color = themeConfig.accentColor
            )
        }
    } else {
        if (finalList.isEmpty()) {
            EmptyHintView()
        } else {
            GoodsItemList(
                list = finalList,
                title = viewModel.source
            )
        }
    }

    // Runs once per entry into composition. It only seeds the url when none is set, so a selection
    // kept in the view model survives re-entry. A null url on the first tab becomes "".
    LaunchedEffect(Unit) {
        if (viewModel.urlState.value.isEmpty()) {
            viewModel.updateLinkGoodsUrl(tabList.first().url ?: "")
        }
    }
}

@Composable
private fun TabCapsule(entity: Entity, selected: Boolean, onSelect: (Entity) -> Unit) {
    val themeConfig = ThemeLocals.localThemeColors.current
    // The pill shape comes from the 50% clip. The accent border is added through run only when
    // selected, and otherwise the modifier chain passes through unchanged.
    Box(
        modifier = Modifier
            .wrapContentWidth()
            .height(25.dp)
            .clip(RoundedCornerShape(50))
            .background(themeConfig.cardBackground)
            .run { if (selected) border(1.dp, themeConfig.accentColor, RoundedCornerShape(15.dp)) else this }
            .clickable { onSelect(entity) }
            .padding(horizontal = 20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // A null entity title is shown as an empty string.
        Text(
            modifier = Modifier.align(alignment = Alignment.Center),
            text = entity.title ?: "",
            color = if (selected) themeConfig.accentColor else themeConfig.secondaryText,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun TabRow(
    modifier: Modifier,
    list: List<Entity>,
    title: String,
    onSelect: (Entity) -> Unit
) {
    val horizontalListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    LazyRow(
        modifier = modifier,
        state = horizontalListState,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Selection is decided by url equality, so entities sharing a url are highlighted
        // together, and an entity with a null url never matches the non-null title.
        items(list) { entity ->
            TabCapsule(entity, entity.url == title) { target ->
                if (target.url == title) {
                    coroutineScope.launch {
                        horizontalListState.scrollBy(horizontalListState.layoutInfo.viewportEndOffset.toFloat() / 3f)
                    }
                }
                onSelect(target)
            }
        }
    }
}

@Composable
public fun ViewDetailButton(
    modifier: Modifier,
    attachSourceType: String,
    onClick: () -> Unit
) {
    val themeConfig = ThemeLocals.localThemeColors.current
    // A 228x40dp pill with an 8dp shadow. A tap runs onClick first and then records a click
    // statistic under attachSourceType.
    Row(
        modifier = modifier
            .width(228.dp)
            .height(40.dp)
            .shadow(8.dp, RoundedCornerShape(50))
            .background(color = themeConfig.cardBackground)
            .clickable {
                onClick()
                StatisticHelper.instance.recordClick(attachSourceType, "点击查看完整榜单")
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "查看完整榜单 推荐更多好物",
            color = themeConfig.accentColor,
            fontWeight = FontWeight(500)
        )
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = "查看完整榜单 推荐更多好物",
            modifier = Modifier.size(20.dp),
            tint = themeConfig.accentColor
        )
    }
}
