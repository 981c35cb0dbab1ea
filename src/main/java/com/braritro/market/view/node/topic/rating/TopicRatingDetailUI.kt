/*
 * Builds the Compose content of a topic's rating detail page: the overall star distribution, the
 * last 30 days' score and good-rating rate, an optional radar chart of per-item scores, a rating
 * trend chart, and the filters for the rating list. TopicRatingItem is the public entry point. It
 * reads topicFlow, chartDataFlow, chartPeriodsFlow and pageStateFlow from
 * TopicRatingDetailViewModel and stacks the cards from top to bottom. The filter controls read
 * ratingFilterFlow and change it only by passing a copied filter to updateFilter, so the view
 * model owns the selection. Titles and count texts switch between owner and all-user wording
 * through viewModel.isOwnerRating.
 */
package com.braritro.market.view.node.topic.rating

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.core.animateDpAsState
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.extend.ProductRatingSummary
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Topic
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.view.chart.ChartColorsProvider
import com.braritro.market.view.chart.ChartData
import com.braritro.market.view.chart.RatingTrendChart
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.setPositiveButton
import com.braritro.market.view.feedv8.ratingv14.RatingBar
import com.braritro.market.view.feedv8.ratingv14.RatingItem
import com.braritro.market.view.feedv8.ratingv14.RatingRadarChart
import com.braritro.market.view.feedv8.ratingv14.RatingStarLevel
import com.braritro.market.view.feedv8.ratingv14.ratingNumberFontFamily
import com.braritro.market.view.feedv8.ratingv14.ratingStarLabelWidth
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.product.ProductRatingUtils
import com.braritro.market.view.product.rating.PositiveRatingRate
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.braritro.market.R
import kotlin.math.roundToInt
import theme.chartCardBackground

/**
 * Draws one row of the star histogram: a right-aligned label, a track with a filled bar whose
 * length is w relative to total, and the count. The caller passes the largest star count as total,
 * so the most frequent star fills the whole track and the other bars are scaled to it.
 */
@Composable
private fun RatingRow(w: Int, total: Int, title: String, labelWidth: Dp, countWidth: Dp) {
    // Compose rejects a weight of zero, so the fraction is floored at 0.01. A star with no ratings
    // still shows a thin sliver instead of crashing. Example: w=30, total=120 gives 0.25, and w=0
    // gives 0.01.
    val fraction = (w * 1f / total).coerceAtLeast(0.01f)
    val colors = LocalThemeColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer { clip = false },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed label width, shared by all five rows, keeps every track starting at the same x
        // position.
        Box(
            modifier = Modifier.width(labelWidth),
            contentAlignment = Alignment.CenterEnd
        ) {
            Text(
                text = title,
                fontSize = 10.sp,
                color = colors.textSecondary
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        // The outer row is the grey track. weight(1f) lets it take whatever width the label, the
        // spacers and the count leave.
        Row(
            modifier = Modifier
                .padding(top = 3.dp, bottom = 3.dp)
                .height(8.dp)
                .clip(RoundedCornerShape(50))
                .weight(1f) //占满剩余空间
                .background(
                    if (colors.isDark) {
                        // The track tint is picked by theme so it stays faint on both dark and
                        // light backgrounds.
                        Color.White.copy(alpha = 0.05f)
                    } else {
                        Color.Black.copy(alpha = 0.05f)
                    }
                ),
            verticalAlignment = Alignment.Top
        ) {
            // The filled bar and the filler after it split the track by weight. With fraction 0.25
            // the bar gets 0.25 and the filler gets 0.75, which is a quarter of the track.
            Box(
                modifier = Modifier
                    .weight(fraction)
                    .fillMaxHeight()
                    .background(
                        LocalThemeColors.current.accent,
                        RoundedCornerShape(50)
                    )
            )
            // When w equals total the fraction is exactly 1, and a filler weight of 0 would be
            // rejected. The filler is therefore left out, and the bar takes the full track.
            if (fraction < 1f)
                Box(modifier = Modifier.weight(1 - fraction).fillMaxHeight())
        }
        Spacer(modifier = Modifier.width(8.dp))
        // The count's minimum width, measured by the caller, keeps counts of up to about four
        // digits from shifting the bar ends. Longer counts widen this text and shorten that row's
        // track.
        Text(
            text = w.toString(),
            fontSize = 10.sp,
            color = colors.textPrimary,
            modifier = Modifier.widthIn(min = countWidth),
        )
    }
}


/**
 * A toggle chip. The selected state uses the primary color with a 10% alpha tint of it as
 * background, and the unselected state uses the chip background.
 */
@Composable
private fun SelectableText(title: String, selected: Boolean, onClick: () -> Unit) {
    val colors = LocalThemeColors.current
    val textColor = if (selected) {
        colors.primary
    } else {
        colors.textSecondary
    }
    val backgroundColor = if (selected) {
        textColor.copy(alpha = 0.1f)
    } else {
        colors.chipBackground
    }
    // padding comes after clickable in the modifier chain, so the whole padded chip responds to
    // taps, not only the glyphs.
    Text(
        text = title,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor)
            .clickable(onClick = { onClick() })
            .padding(horizontal = 7.dp, vertical = 6.dp)
            .wrapContentSize(),
        fontSize = 12.sp,
        color = textColor
    )
}

/**
 * Renders the comment-related filter chips. Each tap builds a new filter from the current
 * ratingFilterFlow value and passes it to updateFilter. The chips display the flow's value; they
 * do not keep local state.
 */
@Composable
private fun TopicCommentTypeSelector(viewModel: TopicRatingDetailViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val ratingType by viewModel.ratingFilterFlow.collectAsState()
        val topic by viewModel.topicFlow.collectAsState()
        val ratingItemInfoList = topic?.ratingItemInfoList ?: emptyList()
        // The detailed-scoring chip appears only for topics that define rating items. Without
        // items, such a filter would have nothing to show.
        if (ratingItemInfoList.isNotEmpty()) {
            val selectedStarRating = ratingType.isInteractRate
            // Tapping flips isInteractRate on the copied filter and leaves all other filter fields
            // unchanged.
            SelectableText(title = "只看详细打分", selected = selectedStarRating, onClick = {
                viewModel.updateFilter(
                    ratingType.copy(
                        isInteractRate = !ratingType.isInteractRate
                    )
                )
            })
            Spacer(modifier = Modifier.width(6.dp))
        }
        // selectedCommentType acts as a three-way state. 1 means only ratings with comments, 0
        // means only ratings without comments, and null means no comment filter. Because both
        // chips write the same field, the two chips are mutually exclusive.
        val selectedCommentType = ratingType.selectedCommentType
        // Tapping the selected chip clears the filter to null, and tapping it in any other state
        // sets 1. Example: current 0 becomes 1, current 1 becomes null, and null becomes 1.
        SelectableText(title = "只看有评语", selected = selectedCommentType == 1, onClick = {
            val currentType = ratingType.selectedCommentType
            val commentType = if (currentType == null || currentType != 1) {
                1
            } else {
                null
            }
            viewModel.updateFilter(
                ratingType.copy(
                    selectedCommentType = commentType
                )
            )
        })
        Spacer(modifier = Modifier.width(6.dp))
        // This chip mirrors the previous one for value 0. Current 1 becomes 0, current 0 becomes
        // null, and null becomes 0.
        SelectableText(
            title = "只看无评语",
            selected = selectedCommentType == 0,
            onClick = {
                val currentType = ratingType.selectedCommentType
                val commentType = if (currentType == null || currentType != 0) {
                    0
                } else {
                    null
                }
                viewModel.updateFilter(
                    ratingType.copy(
                        selectedCommentType = commentType
                    )
                )
            }
        )
    }
}

/**
 * Shows the per-item radar chart. Each rating item becomes a RatingItem with its score and a star
 * description picked by that score. The caller adds this card only when the topic has rating
 * items.
 */
@Composable
private fun TopicRadarCard(modifier: Modifier, topic: Topic, viewModel: TopicRatingDetailViewModel) {
    val colors = LocalThemeColors.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(colors.cardBackground)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = if (viewModel.isOwnerRating) {
                "机主详细评分"
            } else {
                "全部用户详细评分"
            },
            modifier = Modifier.align(Alignment.Start),
            color = colors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.W500
        )

        // A null item list is treated as empty, which produces an empty radar input instead of a
        // crash.
        val ratingItemInfoList = topic.ratingItemInfoList ?: emptyList()
        // The score follows the same owner or all-users switch as the card title, so the chart and
        // its heading describe the same group.
        val ratingItems = ratingItemInfoList.map { ratingItemInfo ->
            val score = if (viewModel.isOwnerRating) {
                ratingItemInfo.ownerAverageScore
            } else {
                ratingItemInfo.averageScore
            }
            // The score is converted to a star value and rounded to pick a description. Example: a
            // star value of 3.6 rounds to 4, which reads index 3 of starDesc.
            val star = ProductRatingUtils.toStarValue(score).roundToInt()
            // getOrNull tolerates a star of 0 (index -1) or a list shorter than the star, and
            // returns null instead of throwing.
            var starDesc = ratingItemInfo.starDesc?.getOrNull(star - 1) ?: ""
            if (starDesc.isEmpty()) {
                // Missing or empty item-specific text falls back to the shared defaultStarDesc
                // map. If that map has no entry either, the description stays empty.
                starDesc = RatingStarLevel.defaultStarDesc[star] ?: ""
            }
            RatingItem(
                ratingItemInfo.name,
                starDesc,
                score
            )
        }
        RatingRadarChart(ratingItems)
        // The count is read from viewModel.currentTopic rather than from the topic parameter, and
        // it shows 0 when either value is null.
        val totalRatingCount = viewModel.currentTopic?.v4RatingTotalCount ?: 0
        val title = "${totalRatingCount}名用户详细点评"
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = title,
            color = colors.textSecondary,
            fontSize = 12.sp
        )
    }
}

/**
 * Card with the overall score summary. It collects topicFlow itself, so it can be placed before
 * the topic loads and fills in when topicFlow emits a topic.
 */
@Composable
private fun TopicRatingCard(viewModel: TopicRatingDetailViewModel) {
    val colors = LocalThemeColors.current
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(color = colors.cardBackground)
            .padding(
                start = 12.dp,
                top = 12.dp,
                end = 12.dp,
                bottom = 12.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = if (viewModel.isOwnerRating) {
                "机主评分"
            } else {
                "全部用户评分"
            },
            color = colors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.W500
        )
        val topic = viewModel.topicFlow.collectAsState().value
        Spacer(modifier = Modifier.height(14.dp))
        if (topic != null) {
            // Copies the topic's five star counts, its average score and its total count into a
            // ProductRatingSummary. The shared sub-item layout reads only that summary type.
            TopicRatingDetailSubItem(
                viewModel,
                ProductRatingSummary(
                    topic.star1Count,
                    topic.star2Count,
                    topic.star3Count,
                    topic.star4Count,
                    topic.star5Count,
                    topic.starAverageScore,
                    topic.starAverageScore,
                    topic.starTotalCount
                )
            )
        }
        Spacer(modifier = Modifier.height(2.dp))
    }
}

/**
 * Wraps the trend chart in a Surface with the chart card background from the Material theme. The
 * padding and both callbacks are passed straight to the content.
 */
@Composable
private fun TopicRatingChartCard(
    chartData: ChartData,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    onTrendExplanation: () -> Unit = {},
    onShare: () -> Unit = {}
) {
    Surface(
        modifier = modifier,
        color = chartCardBackground(MaterialTheme.colors)
    ) {
        TopicRatingChartContent(
            chartData = chartData,
            contentPadding = contentPadding,
            onTrendExplanation = onTrendExplanation,
            onShare = onShare
        )
    }
}

/**
 * Lays out the trend chart's header (title, help button and share button) above the chart. It also
 * keeps the period selection, which trims the data to the latest points.
 */
@Composable
private fun TopicRatingChartContent(
    chartData: ChartData,
    contentPadding: PaddingValues,
    onTrendExplanation: () -> Unit,
    onShare: () -> Unit
) {
    // In single-point mode the chart has a single point. Sharing, the markers and the line are all
    // turned off, and zooming is turned on instead.
    val singlePointMode = chartData.isSinglePoint
    Column(
        modifier = Modifier.padding(contentPadding),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = "全部用户评分趋势",
                    fontWeight = FontWeight.W500,
                )
                IconButton(
                    onClick = { onTrendExplanation() },
                    modifier = Modifier.size(13.333.dp)
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_question),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(LocalThemeColors.current.iconTint)
                    )
                }
            }
            if (!singlePointMode) {
                IconButton(
                    onClick = { onShare() },
                    modifier = Modifier.size(18.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Share,
                        contentDescription = "分享",
                        tint = LocalThemeColors.current.iconTint
                    )
                }
            }
        }
        // Once a period is picked, scrollZoomed becomes true and turns chart scrolling off.
        // Nothing in this function sets it back to false.
        var scrollZoomed by remember { mutableStateOf(false) }
        // -1 means no period has been picked, so the full data set is displayed.
        var selectedCount by remember { mutableStateOf(-1) }
        // The producer is remembered so the chart keeps one producer across recompositions. New
        // data is pushed into it instead of rebuilding the chart.
        val modelProducer = remember { CartesianChartModelProducer() }
        // 选定周期后只显示最近的若干个数据点
        val displayedChartData = remember(chartData, selectedCount) {
            // A positive count keeps only the latest points. Example: selectedCount 7 over 30
            // points shows the last 7. A count of zero or less shows everything.
            if (selectedCount > 0) {
                chartData.takeLast(selectedCount)
            } else {
                chartData
            }
        }
        // The effect is keyed on the displayed data, so the producer is updated again only when
        // the input data or the picked period changes.
        LaunchedEffect(displayedChartData) {
            modelProducer.updateSubComboChart(displayedChartData)
        }

        // Passes the user-chosen period count back through onSelectedPeriod. That count drives the
        // takeLast trimming above.
        RatingTrendChart(
            modelProducer = modelProducer,
            modifier = Modifier,
            scrollable = !scrollZoomed,
            zoomable = singlePointMode,
            startAtMax = false,
            showHorizontalMarker = !singlePointMode,
            showVerticalMarker = !singlePointMode,
            showLine = !singlePointMode,
            hideEarlyPoints7Days = false,
            primaryYAxisTitle = "全部用户点评人数",
            secondaryYAxisTitle = "全部用户评分",
            colorsProvider = ChartColorsProvider.fromThemeColors(LocalThemeColors.current),
            onSelectedPeriod = {
                selectedCount = it
                scrollZoomed = true
            }
        )
    }
}

/**
 * Two-column summary. About 40% of the width shows the large average, a read-only star bar and the
 * rating count. About 60% shows the five histogram rows from 5 stars down to 1 star.
 */
@Composable
private fun TopicRatingDetailSubItem(
    viewModel: TopicRatingDetailViewModel,
    ratingSummary: ProductRatingSummary
) {
    val colors = LocalThemeColors.current
    val verticalAlignment = Alignment.Top
    Row(
        modifier = Modifier,
        verticalAlignment = verticalAlignment
    ) {
        Column(
            modifier = Modifier
                .weight(0.4f)
                .heightIn(min = 70.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            val averageScoreMerged = ScoreFormatter.formatScore(ratingSummary.averageScore)
            Text(
                text = averageScoreMerged,
                color = colors.textPrimary,
                fontSize = 36.sp,
                fontWeight = FontWeight.W700,
                fontFamily = ratingNumberFontFamily(),
            )
            // The star bar takes starScore through toStarValue, while the big number formats
            // averageScore. This summary is built with the same value for both, so the two agree.
            val starValue = ProductRatingUtils.toStarValue(ratingSummary.starScore)
            Spacer(modifier = Modifier.height(2.dp))
            // The star bar is display-only: its value-change callbacks do nothing.
            RatingBar(
                value = starValue,
                size = 5,
                height = 12.dp,
                padding = 3.dp,
                filledStar = {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        tint = LocalThemeColors.current.accent
                    )
                },
                emptyStar = {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        tint = LocalThemeColors.current.textSecondary.copy(alpha = 0.3f)
                    )
                },
                onValueChange = {},
                onValueChangeFinished = {}
            )
            Spacer(modifier = Modifier.height(3.dp))
            val countText = if (viewModel.isOwnerRating) {
                "${ratingSummary.totalCount}机主评分"
            } else {
                "${ratingSummary.totalCount}名用户评分"
            }
            Text(
                text = countText,
                color = colors.textSecondary,
                fontSize = 10.sp
            )
        }
        Column(
            modifier = Modifier.weight(0.6f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The largest of the five counts is the common scale for all bars. It is floored at 1
            // so RatingRow never divides by zero. Example: counts 0,0,0,0,0 give 1, and every bar
            // shows the 0.01 sliver.
            val maxCount = remember(ratingSummary) {
                listOf(
                    ratingSummary.star1Count,
                    ratingSummary.star2Count,
                    ratingSummary.star3Count,
                    ratingSummary.star4Count,
                    ratingSummary.star5Count
                ).max().coerceAtLeast(1)
            }
            Column {
                // Widths are measured from sample strings at the row font size. "44星" is at least
                // as wide as any single-digit star label, and "0000" sets room for four-digit
                // counts. Both are shared so all rows line up.
                val labelWidth = ratingStarLabelWidth("44星", TextStyle(fontSize = 10.sp))
                val countWidth = ratingStarLabelWidth("0000", TextStyle(fontSize = 10.sp))
                RatingRow(
                    w = ratingSummary.star5Count,
                    total = maxCount,
                    title = "5星",
                    labelWidth = labelWidth,
                    countWidth = countWidth
                )
                RatingRow(
                    w = ratingSummary.star4Count,
                    total = maxCount,
                    title = "4星",
                    labelWidth = labelWidth,
                    countWidth = countWidth
                )
                RatingRow(
                    w = ratingSummary.star3Count,
                    total = maxCount,
                    title = "3星",
                    labelWidth = labelWidth,
                    countWidth = countWidth
                )
                RatingRow(
                    w = ratingSummary.star2Count,
                    total = maxCount,
                    title = "2星",
                    labelWidth = labelWidth,
                    countWidth = countWidth
                )
                RatingRow(
                    w = ratingSummary.star1Count,
                    total = maxCount,
                    title = "1星",
                    labelWidth = labelWidth,
                    countWidth = countWidth
                )
            }
        }
    }
}

/**
 * Page body. The summary card comes first, and the remaining cards appear only after topicFlow
 * holds a topic. navigationBarsPadding keeps the bottom content clear of the system navigation
 * bar.
 */
@Composable
fun TopicRatingItem(
    viewModel: TopicRatingDetailViewModel
) {
    val colors = LocalThemeColors.current
    val topic = viewModel.topicFlow.collectAsState().value
    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .padding(horizontal = 12.dp)
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopicRatingCard(viewModel)
            if (topic != null) {
                TopicRecentRatingCard(Modifier.padding(top = 12.dp), topic, viewModel)
                val ratingItemInfoList = topic.ratingItemInfoList ?: emptyList()
                // The radar card is skipped for topics without rating items, matching the
                // visibility of the detailed-scoring filter chip.
                if (ratingItemInfoList.isNotEmpty())
                    TopicRadarCard(Modifier.padding(top = 12.dp), topic, viewModel)
                // The context is captured here in composition, because the click lambdas below run
                // outside composition and cannot read LocalContext.
                val context = LocalContext.current
                val chartData by viewModel.chartDataFlow.collectAsState()
                val ratingChartPeriods by viewModel.chartPeriodsFlow.collectAsState()
                TopicRatingChartCard(
                    chartData = chartData,
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .fillMaxWidth()
                        .height(277.dp),
                    contentPadding = PaddingValues(12.dp),
                    onTrendExplanation = { showTrendExplanation(context) },
                    onShare = {
                        if (ratingChartPeriods != null) {
                            ActionManagerCompat.shareRatingChart(
                                context,
                                topic.id ?: "",
                                (topic.title ?: "") + "评分趋势",
                                false,
                                "topic",
                                ratingChartPeriods
                            )
                        }
                    }
                )
                // The type selector clips only its top corners. The footer below draws the bottom
                // of the same visual card, so the two must stay adjacent and in this order.
                TopicRatingTypeSelector(
                    modifier = Modifier.padding(top = 12.dp),
                    viewModel = viewModel
                )
                // pageStateFlow carries list paging state. A non-empty message, such as an empty
                // or error notice, is shown in a box with the card background so it reads as part
                // of the filter card.
                val ratingSummary by viewModel.pageStateFlow.collectAsState()
                if (ratingSummary.message.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(color = colors.cardBackground)
                            .heightIn(min = 120.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = ratingSummary.message,
                            color = colors.textSecondary,
                            fontSize = 14.sp
                        )
                    }
                }
                // When more items are coming, a flat 8dp strip continues the card with no rounded
                // corners. Otherwise a 12dp spacer with bottom-rounded corners closes the card
                // opened by the type selector.
                if (ratingSummary.hasMore) {
                    Box(
                        modifier = Modifier
                            .height(8.dp)
                            .fillMaxWidth()
                            .background(
                                color = colors.cardBackground
                            )
                    )
                } else {
                    Spacer(
                        modifier = Modifier
                            .height(12.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(bottomStart = 8.dp, bottomEnd = 8.dp))
                            .background(
                                color = colors.cardBackground
                            )
                    )
                }
            }
        }
    }
}

/**
 * Card header for the rating list filters. The star-count segmented selector is stacked above the
 * comment-type chips. The bottom padding is zero because the card continues into the footer drawn
 * by TopicRatingItem.
 */
@Composable
private fun TopicRatingTypeSelector(modifier: Modifier, viewModel: TopicRatingDetailViewModel) {
    val colors = LocalThemeColors.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .background(color = colors.cardBackground)
            .padding(
                start = 12.dp,
                top = 12.dp,
                end = 12.dp,
                bottom = 0.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier.align(Alignment.Start),
            text = if (viewModel.isOwnerRating) {
                "机主打分"
            } else {
                "全部用户打分"
            },
            color = colors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.W500
        )
        TopicStarCountSelector(viewModel)
        Spacer(modifier = Modifier.height(12.dp))
        TopicCommentTypeSelector(viewModel)
    }
}

/**
 * Shows the last 30 days' average, a star bar and the rater count on the left. The good-rating
 * rate is overlaid at the right end. A Box is used so that PositiveRatingRate can align to
 * CenterEnd on top of the score row.
 */
@Composable
private fun TopicRecentRatingCard(
    modifier: Modifier,
    topic: Topic,
    viewModel: TopicRatingDetailViewModel
) {
    val colors = LocalThemeColors.current
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(color = colors.cardBackground)
            .padding(
                start = 12.dp,
                top = 12.dp,
                end = 12.dp,
                bottom = 0.dp
            ),
        contentAlignment = Alignment.TopStart
    ) {
        val title = if (viewModel.isOwnerRating) {
            "最近30天机主评分"
        } else {
            "最近30天全部用户评分"
        }
        Row(
            modifier = Modifier.height(20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = title,
                color = colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )
            Spacer(modifier = Modifier.width(4.dp))
            val context = LocalContext.current
            // Tapping the help icon opens the dialog that explains the recent score and the
            // good-rating rate. The context is captured from composition for the click handler.
            Box(modifier = Modifier.clickable { showRecentRatingExplanation(context) }) {
                Image(
                    painter = painterResource(id = R.drawable.ic_question),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(colors.iconTint)
                )
            }
        }
        Row(
            modifier = Modifier
                .padding(start = 12.dp, top = 20.dp)
                .height(68.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A missing 30-day average shows as "0.0" instead of an empty text, and the star bar
            // below falls back to 0f in the same case.
            val score = topic.recent30dayStarAverageScore?.let {
                ScoreFormatter.formatScore(it)
            } ?: "0.0"
            Text(
                text = score,
                color = colors.textPrimary,
                fontSize = 36.sp,
                fontWeight = FontWeight.W700,
                fontFamily = ratingNumberFontFamily()
            )
            Column(
                modifier = Modifier.padding(
                    start = 6.dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val starValue = ProductRatingUtils.toStarValue(
                    topic.recent30dayStarAverageScore ?: 0f,
                )
                Spacer(modifier = Modifier.height(2.dp))
                RatingBar(
                    value = starValue,
                    size = 5,
                    height = 12.dp,
                    padding = 3.dp,
                    enabled = true,
                    filledStar = {
                        Icon(
                            imageVector = Icons.Filled.Star,
                            contentDescription = null,
                            tint = LocalThemeColors.current.accent
                        )
                    },
                    emptyStar = {
                        Icon(
                            imageVector = Icons.Filled.Star,
                            contentDescription = null,
                            tint = LocalThemeColors.current.textSecondary.copy(alpha = 0.3f)
                        )
                    },
                    onValueChange = { },
                    onValueChangeFinished = { }
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "${topic.recent30dayStarTotalCount}名用户评分",
                    color = colors.textSecondary,
                    fontSize = 10.sp
                )
            }
        }
        // Builds the style for the rate number: a fixed orange and the number typeface loaded from
        // ProductRatingUtils through the current context.
        val textStyle = TextStyle(
            color = Color(0xFFF57C00),
            fontFamily = FontFamily(ProductRatingUtils.numberTypeface(LocalContext.current))
        )
        // A missing 30-day good-rating percent is passed as 0f.
        PositiveRatingRate(
            Modifier
                .height(64.dp)
                .padding(end = 24.dp)
                .align(Alignment.CenterEnd),
            topic.recent30dayStarGoodsPercent ?: 0f,
            "30天好评率",
            textStyle
        )
    }
}

/**
 * Opens the help dialog for the trend chart. The dialog has a single confirm button, whose action
 * is empty.
 */
private fun showTrendExplanation(context: Context) {
    ComposeDialogs.showAlertDialog(context) {
        setTitle("全部用户评分趋势说明")
        setMessage("1.全部用户评分是在指定时段（日、周、月）下该产品所得全部用户点评的平均分；全部用户点评人数是在指定时段（日、周、月）下该产品全部用户点评人数的总数\n" +
                "2.趋势图中仅显示 2025 年 9 月及后续数据\n" +
                "3.当前日、周、月数据为实时更新")
        setPositiveButton("确定") { }
    }
}

/**
 * Unlike the trend dialog, this one first resolves the context to an AppCompatActivity through
 * ContextUtils. If no such activity is found, it returns without showing anything.
 */
private fun showRecentRatingExplanation(context: Context) {
    val activity = ContextUtils.getActivity(context) as? AppCompatActivity ?: return
    ComposeDialogs.showAlertDialog(activity) {
        setTitle("什么是最近评分和最近好评率？")
        setMessage("最近评分是最近30天该产品所得分数的平均分；最近好评率是最近30天该产品评分中四星五星评分占所有评分的比例")
        setPositiveButton("确定") { }
    }
}

/**
 * Segmented control for the star filter. Six equal cells sit over a shared background pill
 * one-sixth of the width. The pill slides to the cell whose position was recorded for the selected
 * star count.
 */
@Composable
private fun TopicStarCountSelector(viewModel: TopicRatingDetailViewModel) {
    val colors = LocalThemeColors.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .height(26.dp)
            .clip(RoundedCornerShape(13.dp))
            .background(colors.windowBackground),
        contentAlignment = Alignment.TopStart
    ) {
        val ratingType = viewModel.ratingFilterFlow.collectAsState()
        // Label index maps to filter score: index 0 ("全部") is score 0, and index i otherwise gives
        // 6 - i. Example: index 1 is 5 stars and index 5 is 1 star.
        val labels = listOf("全部", "5星", "4星", "3星", "2星", "1星")
        // 记录各选项的位置，用于滑动背景的动画
        val offsets = remember { HashMap<Int, Offset>() }
        val density = LocalDensity.current
        // The selected cell's x position is read in pixels and converted to dp. Before any cell
        // has been laid out the map is empty, so the pill starts at 0, the first cell.
        val selectedOffset = with(density) { (offsets[ratingType.value.selectedStarCount]?.x ?: 0f).toDp() }
        // The offset is animated in dp, so changing the filter slides the pill instead of making
        // it jump.
        val animatedOffset by animateDpAsState(targetValue = selectedOffset, label = "BgAnimation")
        // The pill's width of 1/6 matches the six cells of weight 1f each. Adding or removing a
        // label needs both this fraction and the labels list to change together.
        Box(
            modifier = Modifier
                .offset(animatedOffset, Dp.Hairline)
                .fillMaxWidth(1f / 6)
                .padding(1.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(12.dp))
                .background(colors.cardBackground)
        )
        Row(verticalAlignment = Alignment.Top) {
            labels.forEachIndexed { index, text ->
                val score = if (index == 0) 0 else 6 - index
                val isSelected = ratingType.value.selectedStarCount == score
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .onGloballyPositioned {
                            // Each layout pass records this cell's position relative to the Row.
                            // The pill reads these positions to find its target.
                            offsets[score] = it.positionInParent()
                        }
                        .padding(1.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Writes the same index-to-score mapping as above into a copied
                            // filter. All other filter fields are kept.
                            viewModel.updateFilter(
                                ratingType.value.copy(
                                    selectedStarCount = if (index == 0) 0 else 6 - index
                                )
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = labels[index],
                        color = if (isSelected) colors.textPrimary else colors.textSecondary,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
