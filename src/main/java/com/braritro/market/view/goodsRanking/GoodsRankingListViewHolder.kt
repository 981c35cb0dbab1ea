/*
 * Shows goods-ranking feeds in a RecyclerView holder through a Compose view. One feed becomes a
 * full-width card; two or more become a horizontal row of cards. The row reports its scroll
 * position back to the holder, which passes it in again as the starting position when content is
 * set. Each card previews up to three goods with rank badges, an info line and a relative date. In
 * the row, a marquee flag is switched off whenever the layout changes and back on after a second
 * of quiet. Each card receives the flag only while more than half of it is visible.
 */
package com.braritro.market.view.goodsRanking

import android.view.View
import androidx.compose.runtime.Composable
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemGoodsRankingListBinding
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Feed
import com.braritro.market.viewholder.GenericBindHolder
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.GoodsListItem
import com.braritro.market.util.DateUtils
import com.braritro.market.view.goodsRanking.model.RankingGoodsItem
import com.braritro.market.view.product.TypefaceUtils
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach


class GoodsRankingListViewHolder(
    itemView: View,
    component: DataBindingComponent
): GenericBindHolder<ItemGoodsRankingListBinding, Entity>(itemView, component) {

    /**
     * Last bound entity, compared by identity so rebinding the same object keeps the existing
     * content and scroll position.
     */
    private var entity: Entity? = null
    /**
     * Updated from the composable's scroll callback and fed back as the starting position when
     * content is set; reset to the start for each new entity.
     */
    private var listState: ScrollPosition = ScrollPosition(0, 0)

    @Composable
    private fun bindContent(list: List<Feed>) {
        GoodsRankingContent(list, listState) {
            listState = it
        }
    }

    override fun bindData(data: Entity) {
        if (entity === data) {
            return
        }
        entity = data
        listState = ScrollPosition(0, 0)
        // A single Feed becomes a one-card list. An EntityCard contributes only its Feed children,
        // and a null entity list gives an empty list. Anything else renders the empty branch.
        val list: List<Feed> = when (data) {
            is Feed -> listOf(data)
            is EntityCard -> data.getEntities().orEmpty().filterIsInstance<Feed>()
            else -> emptyList()
        }
        // setContent replaces any earlier composition with one built for this list.
        binding.composeView.setContent { bindContent(list) }
        binding.executePendingBindings()
    }

    companion object
}
/**
 * One ranking card: a title row with a "more" pill, the goods preview or an empty-list message,
 * then the info and date row. Tapping the card and tapping the pill both open the feed through the
 * same helper.
 */
@Composable
private fun FeedGoodsRanking(
    modifier: Modifier,
    feed: Feed,
    showTop: Boolean,
    compact: Boolean
) {
    val theme = LocalThemeColors.current
    val context = LocalContext.current

    // Clip comes before background and clickable, so both the fill and the click ripple follow the
    // 12dp rounded corners.
    Column(modifier = modifier
         .clip(RoundedCornerShape(12.dp))
         .background(theme.background)
            .clickable { openFeed(context, feed) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment =  Alignment.Start
    ) {
        // 第一行
        Row(modifier = Modifier.padding(start = 12.dp, top = 12.dp),
            verticalAlignment =  Alignment.CenterVertically
        ) {
            Text( text = feed.messageTitle ?: "", modifier = Modifier
                .weight(1F),
                style = LocalTextStyle.current.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W500
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(Modifier.width(8.dp))
            // Only the start corners are rounded, at 50%. Because the title's weight pushes the
            // pill to the end and the row has no end padding, it sits against the card's end edge.
            Box(modifier = Modifier
                .clip(RoundedCornerShape(topStartPercent = 50, bottomStartPercent = 50))
                .background(theme.accentColor)
                .clickable{ openFeedMore(context, feed) }
                .padding(start = 9.dp, top = 5.dp, end = 9.dp, bottom = 5.dp),
                contentAlignment =  Alignment.TopStart
            ) {
                Text(text = "查看更多", color = Color.White, fontSize = 12.sp)
            }
        }

        // Keyed on feed, so the goods list is rebuilt only when a different feed object arrives.
        val items by remember(feed) { derivedStateOf { goodsItems(feed) } }
        if (items.isEmpty()) {
            // An empty goods list takes a fixed 134dp height with a centred message.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(134.dp)) {
                Text("该榜单中还没有添加任何好物", modifier = Modifier.align(Alignment.Center),
                    color = theme.textSecondary)
            }
        } else {
            // BoxWithConstraints supplies the width that ItemsLayout divides among the items.
            BoxWithConstraints(modifier = Modifier
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 12.dp)
                .fillMaxWidth()) {
                ItemsLayout(items, this)
            }
        }

        val info by remember(feed) { derivedStateOf { buildVoteInfo(feed) } }
        // Recomputed only when the dateline changes.
        val date by remember(feed.dateline) { derivedStateOf { formatDate(context, feed) } }
        Row(modifier = Modifier
            .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
            verticalAlignment =  Alignment.Top
        ) {
            Text(info, color = theme.textSecondary)
            Spacer(Modifier.weight(1F))
            Text(date, color = theme.textSecondary)
        }
    }
}

private fun openFeed(context: Context, feed: Feed) {
    // The ranking's page takes the feed that the card shows.
    UserActionHelper.openFeed(context, feed, null)
}

private fun openFeedMore(context: Context, feed: Feed) {
    UserActionHelper.openFeed(context, feed, null)
}

/**
 * Entries that are neither Feed nor GoodsListItem are dropped, so the result can be shorter than
 * the source.
 */
private fun goodsItems(feed: Feed): List<RankingGoodsItem> {
    return feed.goodsListItemNew.mapNotNull {
        when (it) {
            is Feed -> RankingGoodsItem.fromFeed(it)
            is GoodsListItem -> RankingGoodsItem.from(it)
            else -> null
        }
    }
}

@Composable
private fun ItemsLayout(items: List<RankingGoodsItem>, scope: BoxWithConstraintsScope) {
    // Below 480dp the width is split three ways after two 8dp gaps: 340dp gives (340 - 16) / 3 =
    // 108dp per item. Wider boxes use a fixed 98dp.
    val itemWidth = if (scope.maxWidth < 480.dp)
        (scope.maxWidth - 16.dp) / 3
    else 98.dp

    // With three or more items, only the first three are shown, each with its rank badge.
    if (items.size >= 3) {
        Row(modifier = Modifier,
            horizontalArrangement =  Arrangement.Start,
            verticalAlignment =  Alignment.Top
        ) {
            items.take(3).forEachIndexed { index, item ->
                FeedGoodsRankingItem(itemWidth, item) {
                    TopIndex(index = index)
                }
                // With exactly three items this places two 8dp spacers, matching the 16dp taken
                // off in the width formula.
                if (index != items.lastIndex) {
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }
        }
    } else {
        // With fewer than three items, each item is wrapped in weight-1 spacers. Two items split
        // the free space into quarters: one at each edge and two between them.
        Row(modifier = Modifier,
            horizontalArrangement =  Arrangement.Start,
            verticalAlignment =  Alignment.Top
        ) {
            items.forEachIndexed { index, item ->
                Spacer(modifier = Modifier.weight(1f))
                FeedGoodsRankingItem(itemWidth, item) {
                    TopIndex(index = index)
                }
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Starts with extraInfo and adds a voter-count suffix only when isOpenVote is 1; a null vote count
 * prints 0.
 */
private fun buildVoteInfo(feed: Feed): String {
    val info = buildString {
        append(feed.extraInfo)
        if (feed.goodsListInfo?.isOpenVote == 1) {
            append(" · ${feed.goodsListInfo?.voteNum?: 0}人投票")
        }
    }
    return info
}

private fun formatDate(context: Context, feed: Feed): String {
    // A missing dateline is passed on as 0.
    return DateUtils.getTimeDescription(context, feed.dateline ?: 0L)
}

/**
 * Indices 0 to 2 get their own label, fill and border colours; any other index draws nothing.
 */
@Composable
fun TopIndex(index: Int) {
    when (index) {
        0 -> TopIndex(text = "TOP1", color = Color(0xFFFFF89F), borderColor = Color(0xFFF8B643))
        1 -> TopIndex(text = "TOP2", color = Color(0xFFDDECF7), borderColor = Color(0xFF9EC2F7))
        2 -> TopIndex(text = "TOP3", color = Color(0xFFFFE6BF), borderColor = Color(0xFFFCC181))
    }
}

/**
 * The border is drawn as two stacked backgrounds: first the border colour, then 1dp padding, then
 * the fill. Both backgrounds round only the top-start and bottom-end corners, at 8dp.
 */
@Composable
private fun TopIndex(text: String, color: Color, borderColor: Color) {
    Text(text = text, style = LocalTextStyle.current.copy(
        fontSize = 12.sp, fontFamily = FontFamily(TypefaceUtils.fontFamily(LocalContext.current))),
        modifier = Modifier
            .background(borderColor, RoundedCornerShape(8.dp, 0.dp, 8.dp, 0.dp))
            .padding(1.dp)
            .background(color, RoundedCornerShape(8.dp, 0.dp, 8.dp, 0.dp))
            .padding(5.dp, 1.dp, 4.dp, 3.dp))
}

/**
 * A fixed-width card: a square image of that width with the content slot (here the rank badge)
 * laid over its top-start corner, then a title and a one-line summary.
 */
@Composable
private fun FeedGoodsRankingItem(
    width: Dp,
    item: RankingGoodsItem,
    content: @Composable () -> Unit
) {
    val theme = LocalThemeColors.current
    Column(modifier = Modifier
        .width(width)
        .wrapContentHeight()
        .clip(RoundedCornerShape(8.dp))
        .background(theme.cardBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment =  Alignment.Start) {

        Box(modifier = Modifier.size(width), contentAlignment = Alignment.TopStart) {
            CoolapkImage(
                modifier =Modifier.size(width),
                url = item.logo,
            )
            // Overlays a 1dp border in the card colour on the image edge, rounded only at the top.
            Box(modifier = Modifier
                .fillMaxSize()
                .border(1.dp, theme.cardBackground, RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp)))
            content()
        }

        // Appending two line breaks under maxLines = 2 makes every title take two lines, so a
        // one-line title still reserves the second line.
        Text(text = item.title + "\n\n",
            modifier = Modifier
                .padding(start = 8.dp, top = 8.dp, end = 8.dp),
                lineHeight = 18.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
                style = LocalTextStyle.current.copy(fontSize = 12.sp, fontWeight = FontWeight.W500))

        Text(text = item.summary, modifier = Modifier.padding(8.dp), maxLines = 1,
            style = LocalTextStyle.current.copy(
                color = theme.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.W500))
    }
}

/**
 * Chooses by list size: one feed gives a single padded card, two or more a scrolling row, and none
 * an empty no-op TextButton.
 */
@Composable
fun GoodsRankingContent(
    list: List<Feed>,
    scrollPosition: ScrollPosition,
    offsetCallback: (ScrollPosition) -> Unit
) {
    ThemeLocals.Provide {
        if (list.size == 1) {
            FeedGoodsRanking(
                Modifier
                    .padding(horizontal = 8.dp)
                    .fillMaxWidth(), list.first(), true, false)
        } else if (list.size >= 2) {
            // The saved index and offset only seed the state on first composition; later changes
            // to scrollPosition do not move the list.
            val listState = rememberLazyListState(
                scrollPosition.index,
                scrollPosition.offset
            )
            val marqueeEnable = remember { mutableStateOf(false) }
            // Recomputed whenever the list's layout info changes. It maps each visible item index
            // to whether more than half of that item is on screen.
            val visibility = remember { derivedStateOf { visibilityMap(listState) } }

            // 回调当前滚动位置
            LaunchedEffect(listState) {
                // snapshotFlow emits only when the index and offset pair changes, so each distinct
                // position is reported to the holder once.
                snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
                    .collect {
                        offsetCallback(ScrollPosition(it.first, it.second))
                    }
            }
            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                GoodsRankingRow(listState, list, marqueeEnable, visibility, scope = this)
            }
            // 布局变化时关闭跑马灯，停止变化 1 秒后再打开
            LaunchedEffect(Unit) {
                // Clearing happens in onEach, before debounce, so it is immediate; only the setter
                // in collect waits.
                snapshotFlow { listState.layoutInfo }
                    .onEach { setMarqueeEnabled(marqueeEnable, false) }
                    .debounce(1000L)
                    .collect { setMarqueeEnabled(marqueeEnable, true) }
            }
        } else {
            TextButton(onClick = { }) {
                Text("")
            }
        }
    }
}

/**
 * Computes each visible item's on-screen fraction. With a 400px viewport, an item at offset -100
 * with size 300 keeps 200/300 ≈ 0.67, giving true. One at offset 300 shows (400 - 300)/300 ≈ 0.33,
 * giving false. An item that starts before 0 and also ends past the viewport falls into the first
 * branch.
 */
private fun visibilityMap(state: LazyListState): Map<Int, Boolean> {
    val viewportSize = state.layoutInfo.viewportSize.width
    return state.layoutInfo.visibleItemsInfo
        .map {
            val itemStart = it.offset
            val itemEnd = itemStart + it.size
            val visibleArea = when {
                itemStart < 0 && itemEnd > 0 -> itemEnd.toFloat() / it.size
                itemStart < viewportSize && itemEnd > viewportSize -> (viewportSize - itemStart).toFloat() / it.size
                itemStart >= 0 && itemEnd <= viewportSize -> 1F
                else -> 0F
            }
            it.index to (visibleArea > 0.5F)
        }.toMap()
}

@Composable
private fun GoodsRankingRow(
    listState: LazyListState,
    list: List<Feed>,
    marqueeEnable: MutableState<Boolean>,
    visibility: State<Map<Int, Boolean>>,
    scope: BoxWithConstraintsScope
) {
    // Card width is 85% of the available width, capped at 350dp: 360dp gives 306dp, and 500dp
    // gives 350dp.
    val itemWidth = minOf(scope.maxWidth * 0.85F, 350.dp)

    LazyRow(modifier = Modifier, state = listState,
        contentPadding = PaddingValues(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Keys by feed id, falling back to the position when the id is null.
        items(list.size, key = { list[it].id ?: it }) {
            // The third argument is on only while the marquee flag is set and this item is more
            // than half visible. Items missing from the map count as hidden.
            val marquee = marqueeEnable.value && (visibility.value[it] ?: false)
            FeedGoodsRanking(Modifier.width(itemWidth), list[it], marquee, true)
        }
    }
}

private fun setMarqueeEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
