/*
 * Renders the search page's ranking card: a row of tabs sits above a horizontal pager, and each
 * page is a card whose entities become a lazy list of ranked rows, ending in an optional link to
 * the full list. SearchHotListCard holds one pager state that drives both the selected tab and the
 * visible page, so tapping a tab animates the pager and swiping moves the tab indicator. Each page
 * casts its list element to EntityCard and hands it to HotList. HotList first measures every row's
 * hot-number text to get one shared column width, then draws a HotListRow for each entity. Clicks
 * on rows and on the more-link open the entity or card URL through ActionManagerCompat, while
 * UserRow and rememberTabTextFont are standalone pieces for a liked-user row and the bundled tab
 * font.
 */
package com.braritro.market.viewholder

import android.graphics.Typeface
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.extend.getExtraString
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Product
import com.braritro.market.model.Topic
import com.braritro.market.model.User
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.view.feedv8.tablayout.CoolapkTabLayout
import com.braritro.market.view.feedv8.tablayout.TabIndicatorRenderer
import com.braritro.market.widget.compose.AvatarComposables
import kotlinx.coroutines.launch
import theme.FeedColorHelper

/**
 * Only the first three rows of HotList use these colors for their rank text: titleColor for index
 * 0, hotNumColor for index 1 and rankColor for index 2, all built from RankingHelper ARGB ints.
 */
internal val titleColor = Color(RankingHelper.titleArgb())
internal val transparentColor = Color.Transparent
/**
 * lightTextColor and dividerColor are used here only as rank-badge backgrounds: the first flagged
 * row gets lightTextColor, the last flagged row gets dividerColor, and every other row gets
 * transparentColor.
 */
internal val lightTextColor = Color(0xFF9C27B0)
internal val dividerColor = Color(0xFF7BCC29)
internal val hotNumColor = Color(RankingHelper.hotNumArgb())
internal val rankColor = Color(RankingHelper.rankArgb())

/**
 * Lays out one ranking card. A row's rank badge shows the entity's listStyleText extra when that
 * extra is non-empty, otherwise its 1-based position, so index 0 shows "1".
 */
@Composable
fun HotList(card: EntityCard, modifier: Modifier = Modifier) {
    val entities = card.entities.orEmpty()
    // Gives the index of the first entity that has a non-empty listStyleText, or -1 when none
    // does, and is recomputed only when the entity list changes.
    val hotFlag1Index = remember(entities) {
        entities.indexOfFirst { it.getExtraString("listStyleText", "").isNotEmpty() }
    }
    // Gives the last flagged index, but -1 when it is the same row as the first flag. For example,
    // flags at 1, 3 and 4 give 1 and 4, so row 3 stays transparent. A single flag at 2 gives 2 and
    // -1. No flags give -1 and -1, which no row index can match.
    val hotFlag2Index = remember(entities) {
        entities
            .indexOfLast { it.getExtraString("listStyleText", "").isNotEmpty() }
            .takeIf { lastIndex -> hotFlag1Index < 0 || hotFlag1Index != lastIndex } ?: -1
    }
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // 热度数字列统一宽度：取各条热度文本测量宽度的最大值，空列表时为 52dp
    val hotNumWidth by remember(entities) {
        // The value is keyed only on entities, so a density change alone does not trigger a new
        // measurement. The 12.sp style matches the hot-number Text in HotListRow, so the widest
        // string fits the shared column; for example, texts measuring 30dp and 41dp give every row
        // a 41dp column.
        derivedStateOf {
            val style = TextStyle(fontSize = 12.sp)
            // Resolves the text in this order: the extra_hot_num_txt extra if set, then hotNumText
            // for Product or Topic, otherwise an empty string, which is still measured.
            entities
                .map { entity ->
                    entity.getExtraString("extra_hot_num_txt", "").let { extraText ->
                        when {
                            extraText.isNotEmpty() -> extraText
                            entity is Product -> entity.hotNumText.orEmpty()
                            entity is Topic -> entity.hotNumText.orEmpty()
                            else -> ""
                        }
                    }
                }
                .map { txt -> textMeasurer.measure(txt, style) }
                .maxOfOrNull { result ->
                    // 已测量出的像素宽度
                    with(density) { result.size.width.toDp() }
                } ?: 52.dp
        }
    }
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(vertical = 8.dp),
    ) {
        items(entities) { entity ->
            val index = entities.indexOf(entity)
            val context = LocalContext.current
            val listLabel = remember(entity) {
                entity.getExtraString("listStyleText", "")
            }
            val resolvedHotNumText = remember(entity) {
                // Repeats the resolution used for the width measurement, and the two must stay
                // identical or the shown text could be wider than the measured column.
                entity.getExtraString("extra_hot_num_txt", "").let { extraText ->
                    when {
                        extraText.isNotEmpty() -> extraText
                        entity is Product -> entity.hotNumText.orEmpty()
                        entity is Topic -> entity.hotNumText.orEmpty()
                        else -> ""
                    }
                }
            }
            // The badge background comes from comparing the row index with the two flag indexes,
            // and the first flag is checked before the second.
            HotListRow(
                rank = listLabel.ifEmpty { (index + 1).toString() },
                title = entity.title.orEmpty(),
                hotNum = resolvedHotNumText,
                hotNumWidth = hotNumWidth,
                iconRes = R.drawable.ic_vector_rank,
                onClick = {
                    ActionManagerCompat.openUrl(context, entity.url.orEmpty(), entity.title)
                },
                rankTextColor = when (index) {
                    0 -> titleColor
                    1 -> hotNumColor
                    2 -> rankColor
                    else -> FeedColorHelper.text(MaterialTheme.colors)
                },
                rankBackground = when (index) {
                    hotFlag1Index -> lightTextColor
                    hotFlag2Index -> dividerColor
                    else -> transparentColor
                },
            )
        }
        // This trailing item is always added, but it draws nothing when card.url is null or blank.
        // Its label falls back to the fixed text when subTitle is null or empty.
        item {
            val listUrl = card.url
            if (listUrl.orEmpty().isNotBlank()) {
                val context = LocalContext.current
                MoreRow(
                    title = card.subTitle.orEmpty().ifEmpty { "完整榜单" },
                    onClick = {
                        ActionManagerCompat.openUrl(context, card.url.orEmpty(), card.title)
                    },
                )
            }
        }
    }
}

/**
 * Draws one clickable row 42dp tall. It holds an 18dp rank badge with 4dp corners, a single-line
 * ellipsized title, and a tinted icon followed by the hot number at the width the caller passes
 * in, so numbers line up across rows.
 */
@Composable
internal fun HotListRow(
    rank: String,
    title: String,
    hotNum: String,
    hotNumWidth: Dp,
    @DrawableRes iconRes: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    rankTextColor: Color = FeedColorHelper.text(MaterialTheme.colors),
    rankFontSize: TextUnit = 12.sp,
    rankBackground: Color = Color.Transparent,
) {
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(42.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onClick = onClick,
            )
            .padding(start = 12.dp, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // wrapContentSize comes after the background, so the glyphs are centered inside the
        // clipped 18dp box.
        Text(
            modifier = Modifier
                .width(18.dp)
                .height(18.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(rankBackground)
                .wrapContentSize(Alignment.Center),
            text = rank,
            color = rankTextColor,
            fontSize = rankFontSize,
            textAlign = TextAlign.Center,
        )
        // The title is the only weighted child, so it takes all the width left after the badge and
        // the hot-number group.
        Text(
            modifier = Modifier
                .weight(3f)
                .padding(start = 10.dp),
            text = title,
            color = FeedColorHelper.text(MaterialTheme.colors),
            fontSize = 14.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                modifier = Modifier.size(12.dp),
                painter = painterResource(iconRes), contentDescription = "图标", colorFilter = ColorFilter.tint(
                    colorResource(R.color.rank_number)
                )
            )
            Spacer(modifier = Modifier.width(1.dp))
            // The width is applied after the 6dp start padding, so the text itself gets the full
            // hotNumWidth.
            Text(
                modifier = Modifier
                    .padding(start = 6.dp)
                    .width(hotNumWidth),
                text = hotNum, color = colorResource(R.color.rank_number), fontSize = 12.sp, maxLines = 1

            )
        }
    }
}

/**
 * Builds a full-width clickable footer that centers its label and a 20dp right arrow, both in the
 * secondary theme color.
 */
@Composable
private fun MoreRow(
    title: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title, color = FeedColorHelper.secondary(MaterialTheme.colors), fontSize = 12.sp
        )
        Image(
            modifier = Modifier.size(20.dp),
            painter = painterResource(R.drawable.ic_arrow_right_primary_24dp), contentDescription = "向右箭头", colorFilter = ColorFilter.tint(
                FeedColorHelper.secondary(MaterialTheme.colors)
            )
        )
    }
}

/**
 * Shows one user as a 42dp row: a 24dp avatar, the name filling the middle, and the like count
 * formatted by ScoreFormatter in a 52dp slot.
 */
@Composable
fun UserRow(
    user: User,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(42.dp)
            .clickable { onClick() }
            .padding(
                start = 16.dp,
                end = 4.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // In inspection mode, a gray circle and placeholder text replace the avatar loader and the
        // real name.
        val preview = LocalInspectionMode.current
        if (preview) {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(Color.LightGray)
            )
        } else {
            AvatarComposables.UserAvatar(
                modifier = Modifier.size(24.dp),
                imageUrl = user.userAvatar
            )
        }

        Text(
            text = if (preview) "UserName" else user.userName, modifier = Modifier
                .padding(
                    start = 16.dp
                )
                .weight(1f), color = FeedColorHelper.text(MaterialTheme.colors), fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis
        )
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                modifier = Modifier.size(12.dp),
                painter = painterResource(R.drawable.cl_like),
                contentDescription = "图标",
                colorFilter = ColorFilter.tint(colorResource(R.color.rank_number))
            )
            Spacer(modifier = Modifier.width(1.dp))
            // Here the padding follows the width, so the 6dp start padding is taken from the 52dp,
            // leaving 46dp for the count, which is ellipsized if longer.
            Text(
                modifier = Modifier
                    .width(52.dp)
                    .padding(
                        start = 6.dp
                    ),
                text = ScoreFormatter.formatScore(user.likeNum),
                color = colorResource(R.color.rank_number),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

// 依据本地 assets 中的字体文件加载，不在此处强制 style，由使用处设置
@Composable
fun rememberTabTextFont(): FontFamily {
    val ctx = LocalContext.current
    // remember has no key, so the typeface is created on first composition and reused on later
    // recompositions. Typeface.createFromAsset throws if the asset cannot be opened.
    val tf = remember {
        Typeface.createFromAsset(ctx.assets, "fonts/AlimamaShuHeiTi-Bold.ttf")
    }
    return FontFamily(tf)
}

// 搜索页排行榜卡片（顶部 Tab + 下方分页）
@Composable
fun SearchHotListCard(
    list: List<Entity>,
    pageCount: () -> Int,
    modifier: Modifier = Modifier
) {
    // The tab count comes from list.size, while the pager uses pageCount. pageCount must not
    // exceed list.size because each page reads list[page], and each paged element must be an
    // EntityCard or the cast throws.
    Column(modifier = modifier) {
        // 顶部选项卡：复用 CoolapkTabLayout
        val pagerState = rememberPagerState(pageCount = pageCount)
        val scope = rememberCoroutineScope()
        // Reading currentPage here makes the selected tab follow swipes as well as taps.
        val tabSelectedIndex = pagerState.currentPage

        val tabHeight = 42.dp
        // Both sizes are 16.sp and both weights are bold, so selected and unselected tabs differ
        // only in color.
        val tabTextSize: TextUnit = 16.sp
        val tabSelectedTextSize: TextUnit = 16.sp
        val selectedColor = FeedColorHelper.selected(MaterialTheme.colors) // 选中色
        val unselectedColor = FeedColorHelper.text(MaterialTheme.colors)  // 未选中色
        val fontFamily = rememberTabTextFont()         // 自定义字体
        val tabSelectedTextStyle: FontWeight = FontWeight.Bold // 选中仍用粗体
        val tabTextStyle: FontWeight = FontWeight.Bold         // 未选中也用粗体

        // A tab click only starts an animated scroll, and the selection changes once the pager's
        // current page updates. The indicator also gets currentPageOffsetFraction, so it moves
        // along with a drag between pages.
        CoolapkTabLayout(
            selectedTab = tabSelectedIndex,
            tabCount = list.size,
            text = { i -> list[i].title.orEmpty() },
            onClick = { index -> scope.launch { pagerState.animateScrollToPage(index) } },
            modifier = Modifier
                .fillMaxWidth()
                .height(tabHeight),
            unselectedFontSize = tabTextSize,
            selectedFontSize = tabSelectedTextSize,
            selectedColor = selectedColor,
            unselectedColor = unselectedColor,
            selectedFontWeight = tabSelectedTextStyle,
            unselectedFontWeight = tabTextStyle,
            fontFamily = fontFamily,
        ) { positions ->
            TabIndicatorRenderer.PagerIndicator(
                tabPositions = positions,
                currentPage = pagerState.currentPage,
                positionOffset = pagerState.currentPageOffsetFraction,
            )
        }

        // Pages are a fixed 270dp wide with 12dp gaps and start 8dp from the left edge, and the
        // 270dp end padding equals one page width. The pager height is fixed at 456dp.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .height(456.dp),
            contentPadding = PaddingValues(
                start = 8.dp,
                end = 270.dp
            ),
            pageSize = PageSize.Fixed(270.dp),
            pageSpacing = 12.dp
        ) { page ->
            val card = list[page] as EntityCard
            // Each list wraps its own height and is pinned to the top of the 456dp page, clipped
            // to 12dp corners over the card color.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                HotList(
                    card = card,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(12.dp))
                        .background(FeedColorHelper.card(MaterialTheme.colors))
                )
            }
        }
    }
}
