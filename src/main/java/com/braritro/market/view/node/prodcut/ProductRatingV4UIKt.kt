/*
 * Renders a product's rating card in Compose: a header row, then either a score summary with
 * per-row bars or a want-to-buy count, then a footer with review counts and the wish and rate
 * buttons. ProductRatingV4UI picks owner or user mode and builds rows through buildRatingItems. It
 * hands those rows to ProductRatingDetailSubItem, which lays out RatingRow entries with shared
 * column widths. The values that can change (want-to-buy count, wished, rated) are copied into
 * remembered MutableState holders. Those holders are recopied only when BaseObservableListener
 * sees the matching property id fire on the ProductViewModel; clicks never write the holders
 * themselves.
 */
package com.braritro.market.view.node.prodcut

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import com.braritro.market.R
import com.braritro.market.extend.ProductRatingMapper
import com.braritro.market.extend.ProductRatingSummary
import com.braritro.market.extend.hasRatingPermission
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Product
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.util.findActivity
import com.braritro.market.view.feedv8.ratingv14.RatingActionComposables
import com.braritro.market.view.feedv8.ratingv14.RatingBar
import com.braritro.market.view.feedv8.ratingv14.RatingFonts
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.product.ProductPresenter
import com.braritro.market.view.product.ProductViewModel
import com.braritro.market.view.product.TypefaceUtils

/**
 * Minimum count of detailed reviews before per-item averages replace the star distribution in
 * buildRatingItems; owner mode compares with >= and user mode with >.
 */
private const val ratingThreshold: Int = 10

/**
 * Exposes the same threshold buildRatingItems compares against, so callers elsewhere read the
 * value the card uses.
 */
public fun getRatingThreshold(): Int = ratingThreshold

/**
 * Bridges a data-binding BaseObservable into composition: onChanged runs for each property-change
 * callback whose id equals propertyId, and other ids are ignored. The effect is keyed on Unit, so
 * the callback is added once when this call enters composition and removed when it leaves. The
 * observer, propertyId and onChanged captured on first composition stay in use for that whole
 * time.
 */
@Composable
public fun BaseObservableListener(
    observer: BaseObservable,
    propertyId: Int,
    onChanged: () -> Unit,
) {
    DisposableEffect(Unit) {
        val callBack = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, changedPropertyId: Int) {
                if (changedPropertyId == propertyId) {
                    onChanged()
                }
            }
        }
        observer.addOnPropertyChangedCallback(callBack)
        // Removing the same callback object on dispose stops the observable from holding the
        // lambda and its captured state after the card leaves composition.
        onDispose {
            observer.removeOnPropertyChangedCallback(callBack)
        }
    }
}

/**
 * Two-column score summary. The left 40% shows the formatted average, a five-star bar whose no-op
 * callbacks make it display-only, and an owner or user label. The right 60% stacks one RatingRow
 * per entry of ratingRowDataList, in list order.
 */
@Composable
public fun ProductRatingDetailSubItem(
    isOwnerRating: Boolean,
    ratingRowDataList: List<RatingRowData>,
    ratingData: ProductRatingSummary,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(0.4f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                modifier = Modifier,
                text = ScoreFormatter.formatScore(ratingData.average),
                color = colorResource(R.color.cg),
                fontSize = TextUnit(36f, TextUnitType.Sp),
                fontWeight = FontWeight(700),
                fontFamily = RatingFonts.numberFontFamily()
            )
            Spacer(modifier = Modifier.height(2.dp))
            RatingBar(
                progress = TypefaceUtils.ratingToProgress(ratingData.rating),
                totalRatings = 5,
                height = 12.dp,
                innerPadding = 3.dp,
                witheGap = true,
                selectedStar = {},
                unselectedStar = {},
                onDragStart = {},
                onDragEnd = {},
            )
            Spacer(modifier = Modifier.height(3.dp))
            Text(
                text = if (isOwnerRating) "机主评分" else "用户评分",
                color = colorResource(R.color.ch),
                fontSize = TextUnit(10f, TextUnitType.Sp),
            )
        }
        Column(
            modifier = Modifier.weight(0.6f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Picks the title with the most characters; with an empty list this is null and
                // only "0" is measured.
                val measureText = ratingRowDataList.maxByOrNull { it.title.length }
                // Every row gets this one title width so all bars start at the same x; the leading
                // "0" adds one digit's width beyond the longest title.
                val maxTextWidth = RatingActionComposables.measureTextWidth(
                    text = "0${measureText?.title ?: ""}",
                    style = TextStyle(fontSize = 10.sp)
                )
                // Values narrower than this still reserve four digits' width at 10sp, so rows with
                // short values end their bars at the same point; wider values grow past it through
                // widthIn.
                val start = RatingActionComposables.measureTextWidth(
                    text = "0000",
                    style = TextStyle(fontSize = 10.sp)
                )
                for (item in ratingRowDataList) {
                    RatingRow(
                        title = item.title,
                        ratio = item.ratio,
                        value = item.value,
                        titleWidth = maxTextWidth,
                        valueWidth = start,
                    )
                }
            }
        }
    }

}

/**
 * Top-level card for one Product. data drives the counts and the summary. viewModel supplies the
 * dataType header switch and the changing want-to-buy, wished and rated values, and presenter
 * handles the wish and rate actions.
 */
@Composable
public fun ProductRatingV4UI(
    data: Product,
    viewModel: ProductViewModel,
    presenter: ProductPresenter,
) {
    // Owner mode applies when any owner star rating exists, or when there are no user star ratings
    // and hasRatingPermission(data) is true; && binds tighter than ||. Example:
    // ownerStarTotalCount 0, starTotalCount 0 and permission granted gives owner mode, while
    // starTotalCount 3 gives user mode.
    val isOwnerRating = data.ownerStarTotalCount > 0
            || data.starTotalCount == 0 && hasRatingPermission(data)
    // A null or empty ratingItemInfoList counts as no item ratings, which sends buildRatingItems
    // to star rows and drops the detailed count from the footer.
    val hasRatingItem = !data.ratingItemInfoList.isNullOrEmpty()
    // Summary for the chosen mode; its total decides which body is shown, and its average and
    // rating feed the left column.
    val ratingData = ProductRatingMapper.toSummary(data, isOwnerRating)
    // Captured here because the click lambdas run outside composition and cannot read LocalContext
    // themselves.
    val currentContext = LocalContext.current

    // The first padding is an outer margin outside the clip and the click area; the padding after
    // clickable is inner spacing that stays tappable. Tapping opens the rating page only when
    // allowRating is 1, and no ripple is drawn because indication is null.
    Column(
        modifier = Modifier
            .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 0.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(colorResource(R.color.bb))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = data.allowRating == 1,
                onClick = {
                    openRatingPage(currentContext, data)
                }
            )
            .padding(start = 16.dp, end = 16.dp, top = 6.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.b3z),
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 0.dp, vertical = 7.dp)
                    .height(14.dp)
                    .width(71.94444f.dp),
                contentScale = ContentScale.FillBounds
            )

            Spacer(modifier = Modifier.weight(1f))

            // dataType 2 shows the view model's detailTitle followed by a 6dp gap; any other value
            // shows a fixed label followed by a tinted 16dp icon.
            if (viewModel.dataType == 2) {
                Text(
                    text = viewModel.detailTitle,
                    color = colorResource(R.color.ch),
                    fontSize = TextUnit(12f, TextUnitType.Sp),
                )
                Spacer(modifier = Modifier.width(6.dp))
            } else {
                Text(
                    text = "详细数据",
                    color = colorResource(R.color.ch),
                    fontSize = TextUnit(10f, TextUnitType.Sp),
                )
                Image(
                    painter = painterResource(R.drawable.k5),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp),
                    contentScale = ContentScale.FillBounds,
                    colorFilter = ColorFilter.tint(colorResource(R.color.ch))
                )
            }
        }
        // Below this gap, the detail body needs both a released product and a summary total above
        // zero; otherwise the want-to-buy count is shown instead.
        Spacer(modifier = Modifier.height(4.dp))
        // 评分详情内容
        if (data.isReleased && ratingData.total > 0) {
            // The cache is keyed on data.id, data, hasRatingItem and isOwnerRating. A recomposition
            // with the same keys reuses this derivedStateOf and the values captured when it was
            // created.
            val ratingItemInfoListState = remember(data.id, data, hasRatingItem, isOwnerRating) {
                derivedStateOf {
                    // The list is rebuilt when the remember keys change, or when a Compose State
                    // read inside buildRatingItems changes.
                    buildRatingItems(hasRatingItem, isOwnerRating, data)
                }
            }
            val ratingInfoList = ratingItemInfoListState.readRatingList()
            ProductRatingDetailSubItem(isOwnerRating, ratingInfoList, ratingData)
        } else {
            // Seeded from viewModel.ratingCount on first composition only. Later values arrive
            // solely through the property-333 listener below, so a changed count is not shown
            // without that notification.
            var ratingCount = remember { mutableStateOf(viewModel.ratingCount) }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp),
                contentAlignment = Alignment.Center,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The trailing space separates the number from the next Text; both Texts align
                    // on their baselines despite the 20sp and 14sp sizes.
                    Text(
                        modifier = Modifier.alignByBaseline(),
                        text = "${ratingCount.readRatingCount()} ",
                        color = colorResource(R.color.ch),
                        fontSize = TextUnit(20f, TextUnitType.Sp),
                    )
                    Text(
                        modifier = Modifier.alignByBaseline(),
                        text = "人想买",
                        color = colorResource(R.color.ch),
                        fontSize = TextUnit(14f, TextUnitType.Sp),
                    )
                }
                // This listener and the wish listener both react to property 333, so one
                // notification refreshes the count and the wished flag together.
                BaseObservableListener(
                    observer = viewModel,
                    propertyId = 333,
                ) {
                    ratingCount.refreshRatingCount(viewModel)
                }
            }
        }
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .height(1.dp)
                .background(Color.White.copy(alpha = 0.05f))
        )

        // 底部操作栏
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(34.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 点评描述信息
            val start = buildString {
                // Example: owner mode with ownerStarTotalCount 12 and v4RatingOwnerTotalCount 5
                // builds "12机主点评 5详细点评"; without item ratings only the first part appears.
                append(
                    if (isOwnerRating) {
                        "${data.ownerStarTotalCount}机主点评"
                    } else {
                        "${data.starTotalCount}用户点评"
                    }
                )
                if (hasRatingItem) {
                    append(
                        if (isOwnerRating) {
                            " ${data.v4RatingOwnerTotalCount}详细点评"
                        } else {
                            " ${data.v4RatingTotalCount}详细点评"
                        }
                    )
                }
            }
            Text(
                text = start,
                color = colorResource(R.color.ch),
                fontSize = TextUnit(12f, TextUnitType.Sp),
            )
            Spacer(modifier = Modifier.weight(1f))

            // 想买
            val pairIsWished = remember {
                // Local copy of viewModel.isWished. The click below leaves it unchanged; it
                // follows the view model only after property 333 fires.
                mutableStateOf(viewModel.isWished)
            }
            Box(
                modifier = Modifier
                    .width(48.dp)
                    .height(22.dp)
                    .clip(RoundedCornerShape(50))
                    .background(Color.White.copy(alpha = 0.2f))
                    .clickable(
                        onClick = { viewModel.toggleWish(presenter) }
                    ),
                contentAlignment = Alignment.Center,
            ) {
                val isWished: Boolean = pairIsWished.isWished()
                Text(
                    fontSize = TextUnit(12f, TextUnitType.Sp),
                    text = if (isWished) "已想买" else "想买",
                    color = if (!isWished) {
                        colorResource(R.color.cg)
                    } else {
                        colorResource(R.color.ch)
                    }
                )
            }
            BaseObservableListener(
                observer = viewModel,
                propertyId = 333,
            ) {
                pairIsWished.refreshWishState(viewModel)
            }

            Spacer(modifier = Modifier.width(12.dp))

            // 打分
            val pairIsRated = remember { mutableStateOf(viewModel.isRated) }
            // Checked in order: rated wins over every other state, then an unreleased product,
            // then allowRating 0. Any other allowRating value gives the active label "打分". These
            // checks read viewModel.product rather than data.
            val ratingText = if (pairIsRated.value) {
                "已打分"
            } else if (!viewModel.product.isReleased) {
                "未发布"
            } else if (viewModel.product.allowRating == 0) {
                "未开放"
            } else {
                "打分"
            }
            // Clickable when the label is the active one or the user has already rated, so a rated
            // user can reopen the editor; the unreleased and not-open states stay disabled.
            val enabled = ratingText == "打分" || pairIsRated.value
            Box(
                modifier = Modifier
                    .height(22.dp)
                    .width(48.dp)
                    .then(
                        if (!enabled) {
                            // Disabled buttons get only an outline, while enabled ones get a
                            // clipped translucent fill.
                            Modifier.border(
                                BorderStroke(1.dp, Color.White.copy(alpha = 0.2f)),
                                RoundedCornerShape(50)
                            )
                        } else {
                            Modifier
                                .clip(RoundedCornerShape(50))
                                .background(Color.White.copy(alpha = 0.2f))
                        }
                    )
                    .clickable(
                        onClick = {
                            currentContext.openRatingEditor(presenter, viewModel)
                        },
                        enabled = enabled,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Label colors: the active label uses cg, the rated label ch, and the two disabled
                // labels ci.
                Text(
                    text = ratingText,
                    fontSize = TextUnit(12f, TextUnitType.Sp),
                    color = if (ratingText == "打分") {
                        colorResource(R.color.cg)
                    } else if (enabled) {
                        colorResource(R.color.ch)
                    } else {
                        colorResource(R.color.ci)
                    }
                )
                // Recopies isRated when property 239 fires, which recomputes the label, its color
                // and the enabled state on the next composition.
                BaseObservableListener(
                    viewModel,
                    239,
                ) {
                    pairIsRated.refreshRatedState(viewModel)
                }
            }
        }
    }
}

/**
 * Records the tracking event before handing the context and product to ActionManagerCompat; only
 * the card-wide click calls this.
 */
private fun openRatingPage(context: Context, product: Product) {
    StatisticHelper.getInstance().trackEvent("数码吧评分详情")
    ActionManagerCompat.openRatingPage(context, product)
}

/**
 * Builds rows for the right column. With item ratings and enough detailed reviews for the mode,
 * each item becomes a row whose ratio is its average / 10, with the formatted average as its
 * value; for example, 8.5 gives 0.85. Otherwise five star rows are produced, from 5 down to 1.
 */
private fun buildRatingItems(
    hasRatingItem: Boolean,
    isOwnerRating: Boolean,
    product: Product
): List<RatingRowData> {
    val ratingItems = mutableListOf<RatingRowData>()
    if (hasRatingItem) {
        // Owner mode needs v4RatingOwnerTotalCount of at least ratingThreshold (10), so 10
        // qualifies; a null count is treated as 0 and falls through to star rows.
        if (isOwnerRating && (product.v4RatingOwnerTotalCount?.toInt() ?: 0) >= ratingThreshold) {
            product.ratingItemInfoList?.forEach { ratingItem ->
                val remoteRatio = ratingItem.ownerAverageScore / 10.0f
                val formattedText = ScoreFormatter.formatScore(ratingItem.ownerAverageScore)
                val item = RatingRowData(
                    title = ratingItem.name,
                    ratio = remoteRatio,
                    value = formattedText,
                )
                ratingItems.add(item)
            }
        }
        // User mode needs v4RatingTotalCount above ratingThreshold, so 11 qualifies and 10 does
        // not; a null count is treated as 0.
        if (!isOwnerRating && (product.v4RatingTotalCount?.toInt() ?: 0) > ratingThreshold) {
            product.ratingItemInfoList?.forEach { ratingItem ->
                val remoteRatio = ratingItem.averageScore / 10.0f
                val formattedText = ScoreFormatter.formatScore(ratingItem.averageScore)
                val item = RatingRowData(
                    title = ratingItem.name,
                    ratio = remoteRatio,
                    value = formattedText,
                )
                ratingItems.add(item)
            }
        }
    }
    // Reached when no item rows were added, whether because hasRatingItem is false or because the
    // count check failed.
    if (ratingItems.isEmpty()) {
        val summary = ProductRatingMapper.toSummary(
            product,
            isOwnerRating
        )
        // Bars are scaled against the largest star count, so the most common star fills its whole
        // bar. Example: one to five star counts of 1, 2, 3, 4 and 10 give ratios 0.1, 0.2, 0.3,
        // 0.4 and 1.0.
        val maxNum = with(summary) {
            listOf(oneStar, twoStar, threeStar, fourStar, fiveStar).max()
        }
        // With no ratings at all the max is 0; forcing it to 1 keeps 0f/0 from producing NaN and
        // gives every row ratio 0, which RatingRow raises to 0.01.
        val maxNumSafe = maxNum.coerceAtLeast(1)
        val fiveStarRatio = summary.fiveStar.toFloat() / maxNumSafe
        ratingItems.add(
            RatingRowData(
                title = "5星",
                ratio = fiveStarRatio,
                value = summary.fiveStar.toString(),
            )
        )
        val fourStarRatio = summary.fourStar.toFloat() / maxNumSafe
        ratingItems.add(
            RatingRowData(
                title = "4星",
                ratio = fourStarRatio,
                value = summary.fourStar.toString(),
            )
        )
        val threeStarRatio = summary.threeStar.toFloat() / maxNumSafe
        ratingItems.add(
            RatingRowData(
                title = "3星",
                ratio = threeStarRatio,
                value = summary.threeStar.toString(),
            )
        )
        val twoStarRatio = summary.twoStar.toFloat() / maxNumSafe
        ratingItems.add(
            RatingRowData(
                title = "2星",
                ratio = twoStarRatio,
                value = summary.twoStar.toString(),
            )
        )
        val oneStarRatio = summary.oneStar.toFloat() / maxNumSafe
        ratingItems.add(
            RatingRowData(
                title = "1星",
                ratio = oneStarRatio,
                value = summary.oneStar.toString(),
            )
        )
    }
    return ratingItems
}

/**
 * Plain reads and writes of the holders; a read inside composition subscribes the caller to
 * recomposition when the value changes.
 */
private fun State<List<RatingRowData>>.readRatingList(): List<RatingRowData> {
    return value
}

private fun MutableState<Int>.readRatingCount(): Int {
    return value
}

private fun MutableState<Int>.writeRatingCount(count: Int) {
    value = count
}

/**
 * Copies the view model's current count into the holder; the property-333 callback calls this.
 */
private fun MutableState<Int>.refreshRatingCount(viewModel: ProductViewModel) {
    writeRatingCount(viewModel.ratingCount)
}

/**
 * Opens the rating dialog only when findActivity finds an Activity for this context; otherwise
 * nothing happens and no event is tracked.
 */
private fun Context.openRatingEditor(
    presenter: ProductPresenter,
    viewModel: ProductViewModel
) {
    val activity = findActivity()
    if (activity != null) {
        StatisticHelper.getInstance().trackEvent("点击写点评")
        presenter.showRatingDialog(viewModel, activity, 0, true)
    }
}

private fun MutableState<Boolean>.refreshRatedState(viewModel: ProductViewModel) {
    writeRatedState(viewModel.isRated)
}

private fun MutableState<Boolean>.writeRatedState(rated: Boolean) {
    value = rated
}

private fun MutableState<Boolean>.isWished(): Boolean {
    return value
}

private fun MutableState<Boolean>.writeWishedState(wished: Boolean) {
    value = wished
}

/**
 * Passes the current wished flag and its negation to the presenter, and sends a missing product id
 * as an empty string; the local wished holder is not touched here.
 */
private fun ProductViewModel.toggleWish(presenter: ProductPresenter) {
    val isWished = this.isWished
    presenter.updateWish(this.product.id ?: "", isWished, !isWished)
}

private fun MutableState<Boolean>.refreshWishState(viewModel: ProductViewModel) {
    writeWishedState(viewModel.isWished)
}

/**
 * One labeled bar: a right-aligned title in the shared titleWidth, a rounded track taking the
 * remaining width, then the value with at least valueWidth.
 */
@Composable
public fun RatingRow(
    title: String,
    ratio: Float,
    value: String,
    titleWidth: Dp,
    valueWidth: Dp,
) {
    // Compose rejects a weight of zero or less, so the filled part keeps at least 0.01, and a zero
    // count still shows a sliver.
    val ratio = ratio.coerceAtLeast(0.01f)
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.width(titleWidth),
            contentAlignment = Alignment.CenterEnd,
        ) {
            Text(
                text = title,
                color = colorResource(R.color.ch),
                fontSize = TextUnit(10f, TextUnitType.Sp),
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        Row(
            modifier = Modifier
                .padding(vertical = 3.dp)
                .height(8.dp)
                .clip(RoundedCornerShape(50))
                .weight(1f)
                .background(Color.White.copy(alpha = 0.05f)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The filled share of the track is ratio / (ratio + (1 - ratio)), which is ratio
            // itself; for example, 0.3 fills 30%. Its color comes from the current ThemeLocals
            // rating palette.
            Box(
                modifier = Modifier
                    .weight(ratio)
                    .fillMaxHeight()
                    .background(
                        color = ThemeLocals.localRatingPalette.current.barColor,
                        shape = RoundedCornerShape(50)
                    )
            )
            // At a ratio of 1 or above, the empty spacer would need a weight of zero or less, so
            // it is left out and the filled box takes the whole track.
            if (ratio < 1f) {
                Box(
                    modifier = Modifier
                        .weight(1 - ratio)
                        .fillMaxHeight(),
                )
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = value,
            modifier = Modifier.widthIn(
                min = valueWidth
            ),
            color = colorResource(R.color.cg),
            fontSize = TextUnit(10f, TextUnitType.Sp),
        )
    }
}
