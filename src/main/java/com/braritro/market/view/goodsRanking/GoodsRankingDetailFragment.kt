/*
 * Builds the Compose screen for one goods ranking: a Fragment hosts a ComposeView that renders
 * RankingDetail from the activity-scoped RankingDetailViewModel and the top system-bar inset.
 * RankingDetail owns the LazyListState, reports header scroll offsets to the view model and
 * overlays a fading add button on RankingDataList. The list stacks a cover-backed header, then
 * either an empty hint or the top goods, an optional view-more button and the recommended goods,
 * each goods drawn by RankingEntity. Data flows one way from the view model's uiState, topGoods
 * and moreGoods flows, and clicks go back through calls such as toggleFavorite, updateUI,
 * voteGoods and addGoods.
 */
package com.braritro.market.view.goodsRanking

import android.graphics.Rect
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.braritro.market.R
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.AccountManager
import com.braritro.market.view.contact.remark.UserRemarkHelper
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.view.goodsRanking.model.RankingGoodsItem
import com.braritro.market.view.goodsRanking.model.GoodsRankingHeaderState
import com.braritro.market.view.product.TypefaceUtils
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.math.abs
import kotlin.math.max
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.braritro.market.widget.DrawSystemBarFrameLayout

/**
 * The detail page of a goods ranking (the first page of GoodsRankingDetailActivity): the header
 * over its cover, its top goods and the other recommended goods, with the button to add goods.
 * It shows the activity's RankingDetailViewModel, kept clear of the system bars.
 */
class GoodsRankingDetailFragment : Fragment() {

    /**
     * Scoped to the activity, so every fragment of that activity that uses activityViewModels
     * shares this instance and its state.
     */
    private val viewModel: RankingDetailViewModel by activityViewModels()

    /**
     * Held as Compose state so that when the inset listener writes a new Rect, content reading
     * inset.value recomposes with the new top padding; it holds an empty Rect until the first
     * callback.
     */
    private val inset = mutableStateOf(Rect())
    /**
     * Kept on the fragment, which outlives its views, so recreating the view does not register a
     * second listener on the same root layout.
     */
    private var insetListenerAdded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The listener is only added when the window's root_layout is a DrawSystemBarFrameLayout;
        // if it is missing or of another type the flag stays false and the next onCreateView tries
        // again.
        if (!insetListenerAdded) {
            (activity?.window?.decorView?.findViewById<View>(R.id.root_layout) as? DrawSystemBarFrameLayout)
                ?.let { root ->
                    root.addOnInsetChangeListener { inset.value = it }
                    insetListenerAdded = true
                }
        }
        // The content reads inset.value inside setContent, so it recomposes whenever the listener
        // stores a new Rect.
        return ComposeView(inflater.context).apply {
            setContent {
                ThemeLocals.Provide {
                    RankingDetail(viewModel, inset.value)
                }
            }
        }
    }
}

/**
 * Draws one header action as an icon above a small label, both tinted with the same light colour;
 * the title also serves as the icon's content description, and the caller's modifier supplies the
 * click and width.
 */
@Composable
fun RankingActionItem(
    modifier: Modifier,
    title: String,
    icon: Int
) {
    val tint = colorResource(id = R.color.color_white_light)
    Column(
        modifier = modifier.padding(top = 10.dp, bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = title,
            colorFilter = ColorFilter.tint(tint))
        Text(
            text = title,
            modifier = Modifier.padding(top = 4.dp),
            fontSize = 11.sp,
            color = tint)
    }
}

/**
 * Fills the LazyColumn in a fixed order: header, then either the empty hint or the top goods
 * followed by the view-more slot and, when moreGoods is non-empty, a title and the recommended
 * goods. Fields of uiState are read through derivedStateOf so readers are only notified when that
 * particular value changes.
 */
@Composable
fun RankingDataList(
    scrollState: LazyListState,
    viewModel: RankingDetailViewModel,
    inset: Rect
) {
    val currentTheme = LocalThemeColors.current
    val uiState = viewModel.uiState.collectAsState()
    val coverPic by remember { derivedStateOf { uiState.value.coverPic } }
    val topGoodsList by viewModel.topGoods.collectAsState()
    val subRanking by viewModel.moreGoods.collectAsState()
    val showLoadMore by remember { derivedStateOf { uiState.value.hasMore } }
    val density = LocalDensity.current

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(currentTheme.background),
        state = scrollState,
        contentPadding = PaddingValues(
            top = 0.dp,
            start = 0.dp,
            end = 0.dp,
            bottom = 16.dp
        )
    ) {
        // Fixed string keys keep each section's identity stable as goods are added or removed
        // around it, so the scroll position holds across updates.
        item(key = "HEADER") {
            Box(
                modifier = Modifier.wrapContentHeight(),
            ) {
                // matchParentSize sizes the cover to the Box after the header is measured, so the
                // image never sets the height; the black layer at 0.6 alpha is drawn over the
                // image so the white header text stays readable.
                CoolapkImage(
                    modifier = Modifier
                        .matchParentSize()
                        .drawWithContent {
                            drawContent()
                            drawRect(Color.Black, alpha = 0.6f)
                        },
                    url = coverPic,
                )
                // Converts the inset's top from pixels to dp and adds a fixed 68 dp, so the header
                // starts below the system bar plus that space.
                RankingDetailHeader(
                    modifier = Modifier
                        .padding(
                            top = with(LocalDensity.current) { inset.top.toDp() } + 52.dp + 16.dp
                        ),
                    viewModel = viewModel
                )
            }
        }
        // The empty hint and the goods sections exclude each other, so the view-more slot and
        // recommended goods only appear when topGoods is non-empty.
        if (topGoodsList.isEmpty()) {
            item(key = "EMPTY_DATA") {
                RankingEmptyDataHint(
                    viewModel = viewModel
                )
            }
        } else {
            // Keys join the goods id and the user's uid, which becomes the text null when user is
            // absent; LazyColumn needs unique keys, so the same pair must not appear twice in
            // topGoods. The TOP_ and SUB_ prefixes let one goods sit in both lists without a
            // clash.
            items(
                count = topGoodsList.size,
                key = { index ->
                    val item = topGoodsList[index]
                    "TOP_RANKING_${item.id}_${item.user?.uid}"
                }
            ) { index ->
                val padding = if (index == topGoodsList.lastIndex) 0f else 12f
                // Every entry but the last gets 12 dp below it: with three goods, indices 0 and 1
                // get 12 dp and index 2 gets 0. Passing pos makes the rank badge appear.
                RankingEntity(
                    modifier = Modifier.padding(
                        start = 12.dp,
                        end = 12.dp,
                        bottom = padding.dp
                    ),
                    pos = index,
                    uiData = topGoodsList[index],
                    viewModel = viewModel
                )
            }
            // The item is always added, so its key stays in the list, but it draws the button only
            // while uiState.hasMore is true.
            item(key = "RANKING_VIEW_MORE") {
                if (showLoadMore) {
                    RankingViewMore(viewModel = viewModel)
                }
            }
            if (subRanking.isNotEmpty()) {
                item(key = "RANKING_SUB_TITLE") {
                    RankingRecommendGoodsTitle(Modifier)
                }
                // Recommended entries pass no pos, so no rank badge is drawn, and each is spaced
                // by 12 dp on top rather than below.
                items(
                    count = subRanking.size,
                    key = { index ->
                        val item = subRanking[index]
                        "SUB_RANKING_${item.id}_${item.user?.uid}"
                    }
                ) { index ->
                    RankingEntity(
                        modifier = Modifier.padding(12.dp, 12.dp, 12.dp, 0.dp),
                        uiData = subRanking[index],
                        viewModel = viewModel
                    )
                }
            }
        }
    }
}

/**
 * Owns the list state shared by the list and the floating button, and forwards header scroll
 * changes to the view model.
 */
@Composable
fun RankingDetail(
    viewModel: RankingDetailViewModel,
    inset: Rect
) {
    val listState = rememberLazyListState()
    // Keyed on listState, so the collector starts once and runs for the life of that state;
    // distinctUntilChanged drops repeats, so onHeaderScrolled is called only when the value
    // actually changes.
    LaunchedEffect(listState) {
        // Scroll offset of the header while it is the first visible item, -1 once it has left
        snapshotFlow {
            if (listState.firstVisibleItemIndex == 0) {
                listState.firstVisibleItemScrollOffset
            } else {
                -1
            }
        }.distinctUntilChanged().collect { offset ->
            viewModel.onHeaderScrolled(offset)
        }
    }
    // The 40 dp bottom padding shrinks the area of both the list and the button, and the button
    // aligns to the bottom end of that area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 40.dp),
        contentAlignment = Alignment.TopStart
    ) {
        RankingDataList(listState, viewModel, inset)
        RankingFloatingActionButton(
            modifier = Modifier.align(Alignment.BottomEnd),
            scrollState = listState,
            viewModel = viewModel
        )
    }
}

/**
 * Lays out the ranking title, intro, author badge, stats and three action items from uiState,
 * ending with a rounded strip in the page background colour. headerTitle holds the avatar URL,
 * seconderyTitle the author name, subTitleTwo the stats text, subTitleThree the intro and
 * description the title.
 */
@Composable
fun RankingDetailHeader(
    modifier: Modifier,
    viewModel: RankingDetailViewModel
) {
    val dataState = viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val headerTitle by remember { derivedStateOf { dataState.value.userAvatar } }
    val seconderyTitle by remember { derivedStateOf { dataState.value.userName } }
    val subTitleTwo by remember { derivedStateOf { dataState.value.statsText } }
    val subTitleThree by remember { derivedStateOf { dataState.value.intro } }
    val description by remember { derivedStateOf { dataState.value.title } }
    val favorite by remember { derivedStateOf { dataState.value.isFavorite } }
    val shareText by remember { derivedStateOf { dataState.value.likeText } }
    val shareTextReply by remember { derivedStateOf { dataState.value.replyText } }
    // Compares the ranking author's name with the logged-in user's name: equal names give the
    // first label, any other name the second; both labels lead to addGoods.
    val textAdd = if (seconderyTitle == AccountManager.getInstance().loginSession.userName) "我要添加" else "我要推荐"
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            text = description,
            color = Color.White,
            fontSize = 20.sp,
            textAlign = TextAlign.Center
        )
        EllipsizeText(
            modifier = Modifier
                .padding(top = 12.dp, start = 16.dp, end = 16.dp),
            rawText = subTitleThree,
            textColor = colorResource(id = R.color.color_white_light),
            spanColor = colorResource(id = R.color.color_white_light),
            maxLines = 5,
            fontSize = 17f
        )
        Row(
            modifier = Modifier
                .padding(top = 16.dp, start = 10.dp, end = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The click reads dataState.value.uid at tap time, so it opens the space of the author
            // in the current state; clip comes before clickable so the ripple is rounded.
            val badgeButtonModifier = Modifier
                .clip(RoundedCornerShape(50))
                .clickable {
                    ActionManager.startUserSpaceActivity(context, dataState.value.uid)
                }
                .padding(6.dp)
            Row(
                modifier = badgeButtonModifier,
            ) {
                CoolapkImage(
                    modifier = Modifier
                        .size(18.dp)
                        .clip(CircleShape),
                    url = headerTitle,
                    placeholder = R.drawable.ic_avatar_placeholder_48dp
                )
                Text(
                    modifier = Modifier
                        .padding(start = 6.dp, end = 6.dp),
                    text = seconderyTitle,
                    color = colorResource(id = R.color.color_white_light),
                    textAlign = TextAlign.Start,
                    fontSize = 12.sp
                )
            }
            // The weighted spacer pushes the stats text to the row's end whatever the name's
            // length.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                modifier = Modifier.padding(6.dp),
                text = subTitleTwo,
                color = colorResource(id = R.color.color_white_light),
                textAlign = TextAlign.Start,
                fontSize = 12.sp
            )
        }
        Row(
            modifier = Modifier
        ) {
            // The same weight(1f) modifier is reused for all three items, so each takes a third of
            // the row's width.
            val fabModifier = Modifier.weight(1f)
            val actionImg = if (favorite) {
                R.drawable.coolapk_ic_favorite_checked
            } else {
                R.drawable.coolapk_ic_favorite
            }
            // The label falls back to a fixed word when likeText is empty; tapping calls
            // toggleFavorite, and the icon follows isFavorite.
            RankingActionItem(
                modifier = fabModifier.clickable {
                    viewModel.toggleFavorite()
                },
                title = if (shareText.isEmpty()) "赞" else shareText,
                icon = actionImg
            )
            // Sets showReplyInput to 1 through updateUI rather than acting here; the label falls
            // back to a fixed word when replyText is empty.
            RankingActionItem(
                modifier = fabModifier.clickable {
                    viewModel.updateUI {
                        it.copy(
                            showReplyInput = 1
                        )
                    }
                },
                title = if (shareTextReply.isEmpty()) "回复" else shareTextReply,
                icon = R.drawable.coolapk_ic_share
            )
            RankingActionItem(
                modifier = fabModifier.clickable {
                    viewModel.addGoods(context)
                },
                title = textAdd,
                icon = R.drawable.produce_ic_first_upload
            )
        }
        // Drawn inside the cover-backed Box, this 12 dp strip in the list background colour with
        // rounded top corners covers the bottom of the cover, so the content below appears to
        // start on a rounded sheet.
        Box(
            modifier = Modifier
                .height(12.dp)
                .fillMaxWidth()
                .background(
                    LocalThemeColors.current.background,
                    shape = RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp)
                )
        )
    }
}

/**
 * Shown in place of the top goods when topGoods is empty: a 360 dp tall centred message over a
 * pill button that calls addGoods, the same call the header and floating button make.
 */
@Composable
fun RankingEmptyDataHint(
    viewModel: RankingDetailViewModel
) {
    val currentTheme = LocalThemeColors.current
    val context = LocalContext.current
    Column (
        modifier = Modifier
            .fillMaxWidth()
            .height(360.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = "该榜单中还没有添加任何好物",
            color = currentTheme.textSecondary
        )
        Box(
            modifier = Modifier
                .padding(top = 16.dp, bottom = 48.dp)
                .size(80.dp, 28.dp)
                .clip(
                    RoundedCornerShape(14.dp)
                )
                .background(currentTheme.primaryColor)
                .clickable {
                    viewModel.addGoods(context)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                "立即添加",
                textAlign = TextAlign.Center,
                color = Color.White
            )
        }
    }
}

/**
 * Draws one goods card: the goods row with an optional rank badge, a divider, the description, a
 * horizontal image strip, and the user and vote row. Long-pressing the card and tapping the
 * description both open RankingActions.showEntityActions for this item.
 */
@Composable
fun RankingEntity(
    modifier: Modifier,
    pos: Int? = null,
    uiData: RankingGoodsItem,
    viewModel: RankingDetailViewModel
) {
    val theme = LocalThemeColors.current
    val context = LocalContext.current
    // canVote is read through derivedStateOf, so the card is notified only when that flag flips,
    // not on every uiState change.
    val uiState = viewModel.uiState.collectAsState()
    val canRealVote by remember {
        derivedStateOf { uiState.value.canVote }
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .pointerInput(uiData) {
                detectTapGestures(
                    onLongPress = {
                        RankingActions.showEntityActions(context, uiData, viewModel)
                    }
                )
            }
            .background(theme.cardBackground)
    ) {
        RankingEntityGoodsPartWithIndex(
            modifier = Modifier,
            uiData = uiData,
            pos = pos
        )
        // A 1 dp divider in the page background colour, inset 12 dp on each side.
        Box(
            modifier = Modifier
                .padding(start = 12.dp, end = 12.dp, bottom = 0.dp)
                .fillMaxWidth()
                .height(1.dp)
                .background(theme.background)
        )
        if (uiData.description.isNotEmpty()) {
            RankingEntityGoodsPartLabel(
                Modifier.padding(bottom = 6.dp),
                uiData.description,
                onClick = {
                    RankingActions.showEntityActions(context, uiData, viewModel)
                }
            )
        }
        // Both the strip and the 16 dp spacer after it are skipped when there are no images.
        if (uiData.images.isNotEmpty()) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Every url is converted with ImageUrlUtils.getSmallUrl, and each image receives
                // the whole converted list along with its own url and the item.
                val images = uiData.images.map { ImageUrlUtils.getSmallUrl(it) }
                items(images) { url ->
                    RankingEntityGoodsPartLabelImage(
                        url = url,
                        images = images,
                        context = context,
                        item = uiData
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
        // The divider and user row appear when the goods has a user or voting is allowed; inside,
        // the vote button is drawn only when canVote is true.
        if (uiData.user != null || canRealVote) {
            Box(
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(theme.background)
            )
            RankingEntityUserActionPart(
                item = uiData,
                enabled = canRealVote
            ) {
                // While isVoting reports true for this id a tap sends nothing; otherwise the event
                // logged follows the state before the tap, so a voted item logs the cancel event
                // and an unvoted one the vote event, then voteGoods is called.
                if (!viewModel.isVoting(uiData.id)) {
                    if (uiData.isVoted) {
                        StatisticHelper.getInstance().recordEvent("goodslist", "取消投票")
                    } else {
                        StatisticHelper.getInstance().recordEvent("goodslist", "投票")
                    }
                    viewModel.voteGoods(uiData.id)
                }
            }
        }
    }
}

/**
 * A clickable row with the 60 dp goods logo and a text block holding the title above a summary and
 * mall row; a tap records statistics and then opens item.url through
 * ActionManagerCompat.openGoodsLink with the mall name.
 */
@Composable
private fun RankingEntityGoodsPart(
    modifier: Modifier,
    item: RankingGoodsItem,
    fromStatistic : String?
) {
    val context = LocalContext.current
    val theme = LocalThemeColors.current
    Row(
        modifier = modifier then Modifier
            .clickable {
                // With the goodslist source two fixed events are logged; any other source becomes
                // the event category, and the goods title is logged under that category with goods
                // appended.
                if (fromStatistic == "goodslist") {
                    StatisticHelper.getInstance().recordEvent("goodslist", "购买跳转")
                    StatisticHelper.getInstance().recordEvent("goodslistgoods", item.title)
                } else {
                    StatisticHelper.getInstance().recordEvent(fromStatistic, "点击详情好物")
                    StatisticHelper.getInstance().recordEvent("${fromStatistic}goods", item.title)
                }
                ActionManagerCompat.openGoodsLink(context, item.url, item.mallName)
            },
        verticalAlignment = Alignment.Top
    ) {
        CoolapkImage(
            modifier = Modifier
                .padding(12.dp)
                .clip(RoundedCornerShape(8.dp))
                .size(60.dp),
            url = item.logo,
            placeholder = R.drawable.ic_goods_thumb_placeholder
        )
        Layout(
            content = {
                Text(
                    item.title,
                    color = theme.textPrimary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = LocalTextStyle.current.copy(fontWeight = FontWeight.W500)
                )
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The cart icon and mall name share this fixed colour, while the summary takes
                    // the remaining width through weight(1f).
                    val buyColor = Color(0xFFF44336)
                    Text(
                        item.summary,
                        modifier = Modifier.weight(1f),
                        color = theme.textSecondary
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_shopping_cart),
                        contentDescription = "购物车",
                        modifier = Modifier.size(18.dp),
                        colorFilter = ColorFilter.tint(buyColor))
                    Text(
                        item.mallName,
                        color = buyColor
                    )
                }
            },
            modifier = Modifier
                .padding(top = 12.dp, end = 12.dp, bottom = 12.dp)
                .fillMaxWidth()
                .heightIn(min = 60.dp)
        ) { measurables, constraints ->
            // Title at the top, the price row pinned to the bottom of the block
            val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
            // Children are measured with zero minimums so the block's 60 dp minimum height is not
            // forced onto each child.
            val placeables = measurables.map { it.measure(looseConstraints) }
            // The block is as tall as its minimum or the children's summed heights, whichever is
            // larger: at 3x density the 60 dp minimum is 180 px, and a 40 px title with a 20 px
            // row gives max(180, 60) = 180 px.
            val height = max(constraints.minHeight, placeables.sumOf { it.height })
            layout(constraints.maxWidth, height) {
                var y = 0
                // The title goes at y 0 and the last child at height minus its own height; in that
                // example the row lands at y 160, leaving the gap between them, while children
                // that fill the height sit directly stacked.
                placeables.forEachIndexed { index, placeable ->
                    if (index == placeables.lastIndex) {
                        y = height - placeable.height
                    }
                    placeable.placeRelative(0, y)
                    y += placeable.height
                }
            }
        }
    }
}

/**
 * Overlays a rank badge on the goods row when pos is given; fromStatistic defaults to goodslist
 * and is handed to the row's click statistics.
 */
@Composable
fun RankingEntityGoodsPartWithIndex(
    modifier: Modifier,
    uiData: RankingGoodsItem,
    pos: Int?,
    fromStatistic : String? = "goodslist"
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        RankingEntityGoodsPart(
            modifier = Modifier,
            item = uiData,
            fromStatistic = fromStatistic
        )
        if (pos != null) {
            // pos is zero-based: 0, 1 and 2 pick the three top icons and any other value the
            // normal icon, while the shown number is pos + 1, so pos 4 shows 5 on the normal icon.
            val iconRes = when (pos) {
                0 -> R.drawable.icon_ranking_top_1
                1 -> R.drawable.icon_ranking_top_2
                2 -> R.drawable.icon_ranking_top_3
                else -> R.drawable.icon_ranking_top_normal
            }
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = "排名第${pos + 1}",
                modifier = Modifier
                    .offset(y = (-3).dp)
            )
            // The icon and the number are shifted up by the same 3 dp so they move together; the
            // number is centred in a 36 dp wide box.
            Text(
                modifier = Modifier
                    .offset(y = (-3).dp)
                    .width(36.dp)
                    .padding(top = 13.dp),
                textAlign = TextAlign.Center,
                text = (pos + 1).toString(),
                fontSize = 11.sp,
                fontFamily = FontFamily(TypefaceUtils.getTypeface(LocalContext.current)),
                color = colorResource(id = R.color.color_f1375b))
        }
    }
}

/**
 * Shows the user's badge at the start and, when enabled, a vote button at the end whose click is
 * supplied by the caller.
 */
@Composable
private fun RankingEntityUserActionPart(
    item: RankingGoodsItem,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val theme = LocalThemeColors.current
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .padding(6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        item.user?.let { user ->
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .clickable {
                        ActionManager.startUserSpaceActivity(
                            context,
                            user.uid
                        )
                    }
                    .padding(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A missing avatar falls back to an empty string.
                CoolapkImage(
                    modifier = Modifier
                        .size(20.dp)
                        .clip(CircleShape),
                    url = user.userAvatar ?: "",
                    placeholder = R.drawable.ic_avatar_placeholder_48dp
                )
                // Uses the remark name stored for the uid when there is one, else userName, else
                // an empty string.
                Text(
                    modifier = Modifier
                        .padding(start = 6.dp, end = 6.dp),
                    text = UserRemarkHelper.getRemarkNameByStringUid(user.uid ?: "").ifEmpty { user.userName ?: "" },
                    color = theme.textPrimary,
                    textAlign = TextAlign.Start,
                    fontSize = 14.sp
                )
            }
        }
        // The spacer keeps the vote button at the end even when there is no user badge.
        Spacer(modifier = Modifier.weight(1f))
        if (enabled) {
            Row(
                modifier = Modifier
                    .clickable { onClick() }
                    .padding(6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Icon and count use the primary colour once the item is voted; the label shows
                // voteCount when above zero and a fixed word otherwise, so 0 votes shows the word
                // and 3 shows 3.
                val countColor = if (item.isVoted) theme.primaryColor else theme.textSecondary
                Image(
                    painter = painterResource(id = R.drawable.ic_thumb_up),
                    contentDescription = "投票数${item.voteCount}",
                    modifier = Modifier.size(18.dp),
                    colorFilter = ColorFilter.tint(countColor)
                )
                Text(
                    text = if (item.voteCount > 0) item.voteCount.toString() else "投票",
                    modifier = Modifier.padding(start = 6.dp),
                    color = countColor
                )
            }
        }
    }
}

/**
 * Fades a floating add button in and out from the list's scroll state; tapping it calls addGoods.
 */
@Composable
fun RankingFloatingActionButton(
    modifier: Modifier,
    scrollState: LazyListState,
    viewModel: RankingDetailViewModel
) {
    val density = LocalDensity.current
    val currentTheme = LocalThemeColors.current
    val dataState by viewModel.topGoods.collectAsState()
    // derivedStateOf reads layoutInfo and topGoods, so the value is recomputed on scroll but
    // readers are only notified when the boolean flips.
    val showBackToTop by remember {
        derivedStateOf {
            val listInfo = scrollState.layoutInfo
            val visibleItems = listInfo.visibleItemsInfo
            // Hidden when topGoods is empty, where the empty hint shows its own add button, or
            // before the list has laid out any item.
            if (dataState.isEmpty() || visibleItems.isEmpty()) {
                return@derivedStateOf false
            }
            // Holds the index of the list's final item, so the button hides whenever that item is
            // on screen.
            val lastVisibleItemIndex = listInfo.totalItemsCount - 1
            if (visibleItems.find { it.index == lastVisibleItemIndex } != null) {
                return@derivedStateOf false
            } else {
                // Index 0 is the header: if it has scrolled off the button shows, otherwise it
                // shows once more than half the header is above the top, e.g. an 800 px header at
                // offset -500 gives 500 > 400, true, while offset -300 gives false.
                val first = visibleItems.find { it.index == 0 }
                return@derivedStateOf if (first == null) true else {
                    abs(first.offset) > first.size * 0.5
                }
            }
        }
    }
    val context = LocalContext.current
    AnimatedVisibility(
        visible = showBackToTop,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
        content = {
            FloatingActionButton(
                onClick = {
                    viewModel.addGoods(context)
                },
                modifier = Modifier.padding(16.dp),
                backgroundColor = currentTheme.primaryColor,
                contentColor = Color.White,
                content = {
                    Icon(
                        imageVector = Icons.Filled.Add,
                        contentDescription = null)
                }
            )
        }
    )
}

/**
 * A centred section title between two 24 dp lines, placed above the recommended goods.
 */
@Composable
fun RankingRecommendGoodsTitle(
    modifier: Modifier
) {
    val theme = LocalThemeColors.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(34.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Box(
            modifier = Modifier
                .width(24.dp)
                .height(1.dp)
                .background(theme.textSecondary) )
        Text(
            modifier = Modifier
                .padding(horizontal = 12.dp),
            text = "其他推荐商品",
            color = theme.textPrimary,
            style = LocalTextStyle.current.copy(fontSize = 16.sp, fontWeight = FontWeight(500))
        )
        Box(
            modifier = Modifier
                .width(24.dp)
                .height(1.dp)
                .background(theme.textSecondary) )
    }
}

/**
 * A 228 by 40 dp pill that, when tapped, sets isExpanded to true in the UI state and records a
 * statistics event; RankingDataList only shows it while hasMore is true.
 */
@Composable
fun RankingViewMore(
    viewModel: RankingDetailViewModel
) {
    val theme = LocalThemeColors.current
    Box (
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        val bgModifier = Modifier
            .width(228.dp)
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
        // clip comes before clickable and background, so both the ripple and the fill follow the
        // rounded shape.
        Row(
            bgModifier
                .clickable {
                    viewModel.updateUI {
                        it.copy(
                            isExpanded = true
                        )
                    }
                    StatisticHelper.getInstance().recordEvent("goodslist", "查看更多上榜商品")
                }
                .background(theme.cardBackground),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = "查看更多上榜商品",
                color = theme.primaryColor,
                style = LocalTextStyle.current.copy(fontWeight = FontWeight(500))
            )
            Image(
                painter = painterResource(id = R.drawable.ic_arrow_down),
                contentDescription = "",
                modifier = Modifier.padding(top = 2.dp).size(18.dp),
                colorFilter = ColorFilter.tint(theme.primaryColor))
        }
    }
}
