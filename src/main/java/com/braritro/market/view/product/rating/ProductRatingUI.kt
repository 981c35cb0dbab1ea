/*
 * Compose UI for a product's rating detail: overall and 30-day score cards, a semicircular
 * good-rating gauge, a radar chart of item scores, a trend chart, star and comment filters, and
 * single rating rows. The card composables take ProductRatingDetailViewModel, collect its flows
 * (product, ui state, chart data, periods, page data) and send filter changes back through
 * updateUiState or its mutable state fields, so a tap changes view model state and the UI
 * recomposes from it. ProductRatingItem stacks the cards once a product is loaded, while
 * ProductRatingScreen creates the view model, starts loading and picks the tag and comment lists
 * to show from the current results. Chart entries reach Vico through updateChartModel, run from a
 * LaunchedEffect.
 */
package com.braritro.market.view.product.rating

import com.braritro.market.view.chart.ChartData
import com.braritro.market.view.chart.ChartKeys
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.view.goodsRanking.LocalLabelColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import com.braritro.market.R
import com.braritro.market.model.NodeRating
import com.braritro.market.model.UserInfo
import com.braritro.market.view.feedv8.ratingv14.RatingBar
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.LocalThemeColors
import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Product
import com.braritro.market.view.feedv8.ratingv14.RadarItem
import com.braritro.market.view.feedv8.ratingv14.RatingItem
import com.braritro.market.view.feedv8.ratingv14.RatingRadarChart
import com.braritro.market.view.goodsRanking.localThemeColors
import com.braritro.market.view.product.TypefaceUtils
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.braritro.market.extend.ProductRatingMapper
import com.braritro.market.extend.ProductRatingSummary
import com.braritro.market.view.chart.ChartColorsProvider
import com.braritro.market.view.chart.RatingChart2
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.patrykandpatrick.vico.core.cartesian.data.columnSeries
import chartmapper.RatingChartMapper
import theme.FeedColorHelper
import androidx.compose.foundation.layout.heightIn
import com.braritro.market.view.feedv8.ratingv14.RatingActionComposables
import com.braritro.market.view.feedv8.ratingv14.RatingFonts
import androidx.compose.foundation.layout.navigationBarsPadding
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.setPositiveButton
import android.annotation.SuppressLint
import androidx.compose.foundation.layout.fillMaxSize
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontFamily
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.findActivity
import com.braritro.market.AppHolder
import com.braritro.market.view.compose.AlertDialogBuilder
import com.braritro.market.view.compose.AlertDialogHelper
import com.braritro.market.view.goodsRanking.ThemeColorsLocal

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import com.braritro.market.view.goodsRanking.ThemeColors
import com.braritro.market.view.product.rating.ProductRatingDetailViewModel.RatingType
import androidx.compose.foundation.layout.widthIn

/**
 * Replaces the producer's model in one transaction: the primary values become a column series and
 * the secondary values a line series, so both layers always come from the same ChartData. It
 * suspends, so callers run it from a coroutine; ProductRatingChartContent does this from a
 * LaunchedEffect keyed on the data being shown.
 */
suspend fun updateChartModel(
    modelProducer: CartesianChartModelProducer,
    subComboChartData: ChartData
) {
    modelProducer.runTransaction {
        columnSeries {
            series(subComboChartData.primaryValues())
        }
        lineSeries {
            series(subComboChartData.secondaryValues())
        }

        // The whole ChartData is also put into the model extras under ChartKeys.chartDataKey, so
        // chart parts that receive the model can read the source entries next to the series
        // values.
        extras {
            it[ChartKeys.chartDataKey] = subComboChartData
        }
    }
}

/**
 * Semicircular gauge with the percent value and a label under it. The canvas sits in an inner box
 * and the text column is pinned to the bottom centre of the outer box, so the numbers sit in the
 * opening under the arc.
 */
@Composable
fun LargeCircularProgress(
    modifier: Modifier,
    percent: Float,
    label: String,
    topStyle: TextStyle
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The inner box is 108dp by 60dp, and after 6dp padding at the top and sides 96dp by 54dp
        // remain. requiredSize keeps the canvas at a 96dp square even though only 54dp of height
        // is offered; drawProgressRing draws only in the upper half of that square.
        Box(
            modifier = Modifier
                .width(108.dp)
                .height(60.dp)
                .offset(y = 12.dp)
                .graphicsLayer()
                .padding(top = 6.dp)
                .padding(horizontal = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Canvas(
                modifier = Modifier.requiredSize(width = 96.dp, height = 96.dp),
                onDraw = {
                    drawProgressRing(percent, 12.dp, this)
                })
        }
        Column(
            modifier = Modifier.align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start
            ) {
                // The number and the % sign are separate Text items so the sign can use a smaller
                // font; the Row aligns both on their bottom edge.
                Text(
                    text = ScoreFormatter.format(percent, 0),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W700,
                    style = topStyle
                )
                Text(
                    text = "%",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W700,
                    style = topStyle
                )
            }
            Spacer(modifier = Modifier.width(3.dp))
            // The label colour comes from the LocalLabelColor composition local, not from topStyle
            // like the numbers above it.
            Text(
                text = label,
                color = LocalLabelColor.current.labelColor,
                fontSize = 10.sp
            )
        }
    }
}

// Draws a faint upper half-ring track, then a gradient arc over it sized by percent (0..100).
private fun drawProgressRing(
    percent: Float,
    strokeWidth: Dp,
    drawScope: DrawScope,
) {
    // For percent = 80 the fraction is 0.8.
    val fraction = percent / 100

    // Track: angles start at three o'clock and grow clockwise, so starting at 180° and sweeping
    // 180° covers the upper half, from nine o'clock over the top to three o'clock. The 5% black
    // keeps it faint.
    drawScope.drawArc(
        color = Color.Black.copy(0.05f),
        startAngle = 180f,
        sweepAngle = 180f,
        useCenter = false,
        style = Stroke(
            width = with(drawScope) { strokeWidth.toPx() },
            cap = StrokeCap.Round
        )
    )

    // Sweep-gradient stops are fractions of a full turn measured from three o'clock, so 0.5 is
    // 180°, where the arc starts. The third stop sits at the arc's end: for percent = 80 it is 0.5
    // + 0.4 = 0.9, which is 324°, and the arc also ends at 180° + 144° = 324°. The arc therefore
    // always runs from the yellow stop to full orange, whatever its length. Stops below 0.5 fall
    // in the lower half, which the arc never covers.
    val colors: Array<Pair<Float, Color>> = arrayOf(
        0.0f to Color.Transparent,
        0.5f to Color(0xFFFFD166),
        (0.5f + fraction / 2) to Color(0xFFF58819),
        1.0f to Color(0xFFF58819),
    )
    // s is half the stroke width in pixels. The gradient centre is moved down by that amount from
    // the canvas centre.
    val s =
        with(drawScope) { (strokeWidth / 2f).toPx() }
    val center =
        drawScope.size.center + Offset(0f, s)
    val brush = Brush.sweepGradient(
        *colors,
        center = center
    )
    // The progress arc starts at the same 180° as the track and sweeps fraction × 180°, for
    // example 144° for 80%. Round caps extend each end by half the stroke width.
    drawScope.drawArc(
        brush = brush,
        startAngle = 180f,
        sweepAngle = fraction * 180f,
        useCenter = false,
        style = Stroke(
            width = with(drawScope) { strokeWidth.toPx() },
            cap = StrokeCap.Round
        )
    )
}

/**
 * One rating row. On the left is the avatar with an optional owner badge, then the user name with
 * an optional tag. On the right is a read-only star bar with small tags for a detailed score and a
 * missing comment.
 */
@Composable
fun NodeRatingNewUI(rating: NodeRating) {
    val colors = LocalThemeColors.current
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(colors.cardColor)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Avatar
        Box(
            modifier = Modifier.size(40.dp).clickable { openRatingUserProfile(context, rating) }
        ) {
            // Tapping the 40dp avatar box opens the user's profile through openRatingUserProfile.
            // The image is clipped to a circle by RoundedCornerShape(50) and is given the round
            // avatar placeholder resource.
            CoolapkImage(
                modifier = Modifier.clip(RoundedCornerShape(50)),
                url = rating.userInfo?.userAvatar,
                placeholder = R.drawable.placeholder_avatar_round,
            )
            // The badge icon and its text are drawn only when showOwner and isOwner both equal 1.
            // Both are aligned to the bottom centre, so the text lies on the icon.
            if (rating.showOwner == 1 && rating.isOwner == 1) {
                Image(
                    painter = painterResource(id = R.drawable.ic_tab_verified),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
                Text(
                    text = "机主",
                    color = Color.White,
                    fontSize = 9.sp,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(1.dp),
                )
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        // User Name and Tags
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The name falls back from displayUserName to userName and then to an empty string.
            // weight(1f, fill = false) lets the name take only the width it needs, but it shrinks
            // and ellipsizes rather than pushing the tag out.
            Text(
                text = rating.userInfo?.displayUserName ?: rating.userInfo?.userName ?: "",
                fontSize = 16.sp,
                color = colors.primaryTextColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            // The bordered tag is shown only when filterRating equals 1.
            if (rating.filterRating == 1) {
                Box(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .wrapContentSize()
                        .background(
                            color = colors.accentColor.copy(alpha = 0.1f),
                            shape = RoundedCornerShape(2.dp)
                        )
                        .border(
                            width = 0.5.dp,
                            color = colors.accentColor,
                            shape = RoundedCornerShape(2.dp)
                        )
                        .padding(horizontal = 3.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "不计分",
                        fontSize = 10.sp,
                        color = colors.accentColor,
                    )
                }
            }
        }

        Spacer(modifier = Modifier.width(8.dp))
        // Star Rating
        Column(
            modifier = Modifier.padding(vertical = 2.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.End
        ) {
            // isIndicator with empty callbacks makes the bar display-only. It shows rating.star
            // out of 5 stars.
            RatingBar(
                value = rating.star,
                numStars = 5,
                size = 12.dp,
                spaceBetween = 3.dp,
                isIndicator = true,
                unselectedImage = {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        tint = Color.LightGray,
                    )
                },
                selectedImage = {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        tint = Color(0xFFFFB300),
                    )
                },
                onRatingChanged = {
                }, onRatingChangeFinished = {
                }
            )

            // The tag row appears when at least one tag applies. A feedId that is null, empty or
            // "0" counts as having no comment feed.
            if (rating.v4HasRatingScore == 1 || rating.feedId.isNullOrEmpty() || rating.feedId == "0") {
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    if (rating.v4HasRatingScore == 1) {
                        Row(
                            modifier = Modifier
                                .background(
                                    Color(0xFF2196F3).copy(alpha = 0.1f),
                                    RoundedCornerShape(2.dp)
                                )
                                .border(1.dp, Color(0xFF2196F3), RoundedCornerShape(2.dp))
                                .padding(horizontal = 3.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_download_primary_circle),
                                contentDescription = "",
                                tint = Color(0xFF2196F3),
                                modifier = Modifier.size(10.dp)
                            )
                            Spacer(modifier = Modifier.width(2.dp))

                            Text(
                                text = "详细",
                                color = Color(0xFF2196F3),
                                fontSize = 10.sp
                            )
                        }
                    }
                    // The 10dp gap is added only when both tags are shown, so a single tag gets no
                    // leading space.
                    if (rating.v4HasRatingScore == 1 && (rating.feedId.isNullOrEmpty() || rating.feedId == "0")) {
                        Spacer(modifier = Modifier.width(10.dp))
                    }
                    if (rating.feedId.isNullOrEmpty() || rating.feedId == "0") {
                        Row(
                            modifier = Modifier
                                .background(
                                    Color(0xFF00BCD4).copy(alpha = 0.1f),
                                    RoundedCornerShape(2.dp)
                                )
                                .border(1.dp, Color(0xFF00BCD4), RoundedCornerShape(2.dp))
                                .padding(horizontal = 3.dp, vertical = 2.dp)
                        ) {
                            Text(
                                text = "无评语",
                                color = Color(0xFF00BCD4),
                                fontSize = 10.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Preview with two sample ratings that differ in filterRating and v4HasRatingScore. The first
 * shows the owner badge and the filter tag, the second the owner badge and the detail tag. Both
 * have an empty feedId, so both also show the no-comment tag.
 */
@Preview
@Composable
fun PreviewNewNodeRatingUI() {
    // Sample mock data
    val sampleNodeRating1 = NodeRating(
        rateId = "rate123",
        extraForPoster = null,
        canCallout = 1,
        calloutCount = 3,
        date = "2024-09-22",
        feedId = "",
        filterRating = 1,
        isOwner = 1,
        lastUpdate = 1708502400000,
        message = null,
        star = 4f,
        showOwner = 1,
        status = "active",
        userId = "user456",
        userInfo = UserInfo("1", "Jane Doe", "", "", "", 0, "https://cdn.example/uploads/avatar_1.png"),
        v4HasRatingScore = 0
    )

    val sampleNodeRating2 = NodeRating(
        rateId = "rate123",
        extraForPoster = null,
        canCallout = 1,
        calloutCount = 3,
        date = "2024-09-22",
        feedId = "",
        filterRating = 0,
        isOwner = 1,
        lastUpdate = 1708502400000,
        message = null,
        star = 4f,
        showOwner = 1,
        status = "active",
        userId = "user456",
        userInfo = UserInfo("1", "Jane Doe", "", "", "", 0, "https://cdn.example/uploads/avatar_2.jpg"),
        v4HasRatingScore = 1
    )

    Box(Modifier.background(Color.Gray)) {
        Column {
            NodeRatingNewUI(rating = sampleNodeRating1)
            Spacer(modifier = Modifier.height(8.dp))
            NodeRatingNewUI(rating = sampleNodeRating2)
        }
    }
}

/**
 * Passes the rating user's uid to UserActionHelper, or null when userInfo is missing.
 */
private fun openRatingUserProfile(context: Context, item: NodeRating) {
  UserActionHelper.openUserProfile(context, item.userInfo?.uid)
}

private fun onScoreChange(value: Float) = Unit

private fun onScoreChangeFinished(value: Float) = Unit

/**
 * A row of filter chips. Each tap builds a copy of the current ui state with one field changed and
 * hands it to updateUiState; the chips hold no state of their own.
 */
@Composable
private fun ProductCommentTypeSelector(model: ProductRatingDetailViewModel) {

  Row(
    modifier = Modifier
      .fillMaxWidth(),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top
  ) {
    // The click lambdas copy the uiState value from the composition that built them. Every state
    // change recomposes the row and rebuilds them with the new value.
    val uiState by model.uiStateFlow.collectAsState()

    val product by model.productFlow.collectAsState()
    // The detailed-score filter is only offered when the product has rating items
    if (!product?.ratingItemInfoList.orEmpty().isNullOrEmpty()) {
      // This chip appears only for a non-empty item list. A null product becomes an empty list
      // through orEmpty, so the chip stays hidden until the product loads. A tap flips
      // onlyDetailRating.
      ProductRatingFilterChip(
        text = "只看详细打分",
        selected = uiState.onlyDetailRating,
        onClick = {
          model.updateUiState(uiState.copy(onlyDetailRating = !uiState.onlyDetailRating))
        }
      )

      Spacer(modifier = Modifier.width(6.dp))
    }

    // commentType is null (no filter), 1 or 0. Tapping the selected chip clears it to null, and
    // tapping the other chip switches directly (for example from 1 to 0), so at most one of the
    // two chips is selected.
    ProductRatingFilterChip(
      text = "只看有评语",
      selected = uiState.commentType == 1,
      onClick = {
        model.updateUiState(uiState.copy(
          commentType = if (uiState.commentType == 1) null else 1
        ))
      }
    )

    Spacer(modifier = Modifier.width(6.dp))

    ProductRatingFilterChip(
      text = "只看无评语",
      selected = uiState.commentType == 0,
      onClick = {
        model.updateUiState(uiState.copy(
          commentType = if (uiState.commentType == 0) null else 0
        ))
      }
    )
  }
}

/**
 * Card with a radar chart of per-item scores. In owner mode each item uses ownerAverageScore and
 * the captions use owner counts; otherwise it uses averageScore and all-user counts.
 */
@Composable
private fun ProductRadarCard(
  modifier: Modifier,
  product: Product,
  model: ProductRatingDetailViewModel,
) {
  val themeColors = localThemeColors.current
  Column(
    modifier = modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(8.dp))
      .background(themeColors.cardBackground)
      .padding(12.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Text(
      text = if (model.isOwnerRating) "机主详细评分" else "全部用户详细评分",
      modifier = Modifier.align(Alignment.Start),
      fontSize = 14.sp,
      fontWeight = FontWeight.W500,
      color = themeColors.titleColor
    )

    // A null ratingItemInfoList gives an empty item list through orEmpty.
    RatingRadarChart(
      items = product.ratingItemInfoList?.map { item ->
        val score =
          (if (model.isOwnerRating) item.ownerAverageScore else item.averageScore)
        // For the caption, the score is converted with TypefaceUtils.toRatingScale and rounded,
        // and starDesc is indexed with that value minus one; a rounded 4 reads entry 3. getOrNull
        // gives null when the index falls outside starDesc (a rounded 0 gives -1). In that case
        // the shared RatingItem.starDescriptions entry for the rounded value is used, and an empty
        // string if that is missing too.
        val ratingText =
          item.starDesc?.getOrNull(TypefaceUtils.toRatingScale(score).roundToInt() - 1) ?: ""
        RadarItem(
          item.name,
          ratingText.ifEmpty {
            RatingItem.starDescriptions[TypefaceUtils.toRatingScale(score).roundToInt()] ?: ""
          },
          score
        )
      }.orEmpty()
    )

    // The count is read from model.getProduct() rather than from the product parameter. It falls
    // back to 0 when that product or its count is null.
    val ratingTotalCount = if (model.isOwnerRating) {
      model.getProduct()?.v4RatingOwnerTotalCount ?: 0
    } else model.getProduct()?.v4RatingTotalCount ?: 0

    Spacer(modifier = Modifier.height(12.dp))
    Text(
      text = "${ratingTotalCount}${if (model.isOwnerRating) "机主详细点评" else "名用户详细点评"}",
      fontSize = 12.sp,
      color = themeColors.subtitleColor
    )
  }
}

/**
 * Overall score card. It collects productFlow and shows ProductRatingDetailSubItem only once a
 * summary can be built; with no product it draws only the title and spacers.
 */
@Composable
private fun ProductRatingCard(model: ProductRatingDetailViewModel) {
  val themeColors = localThemeColors.current
  Column(
    modifier = Modifier
      .clip(RoundedCornerShape(8.dp))
      .background(themeColors.cardBackground)
      .padding(12.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Text(
      text = if (model.isOwnerRating) "机主评分" else "全部用户评分",
      fontSize = 14.sp,
      fontWeight = FontWeight.W500,
      color = themeColors.titleColor
    )

    val productState = model.productFlow.collectAsState()
    val product by productState
    // Recomputed only when the product id changes
    val ratingSummary = remember(product?.id) {
      // ratingSummary holds a State of a State, hence value.value below. The remembered outer
      // object is rebuilt when the id changes. The inner state from createRatingSummary reads
      // productState itself, so reading it also follows later product objects that keep the same
      // id.
      derivedStateOf { createRatingSummary(model, productState) }
    }
    Spacer(modifier = Modifier.height(14.dp))
    ratingSummary.value.value?.let {
      ProductRatingDetailSubItem(model, it)
    }

    Spacer(modifier = Modifier.height(2.dp))
  }
}

// Maps the current product to its rating summary, or null while no product is loaded.
private fun createRatingSummary(
    model: ProductRatingDetailViewModel,
    entity: State<Product?>
): State<ProductRatingSummary?> {
    // ProductRatingMapper.map receives isOwnerRating, so the summary uses owner or all-user
    // figures to match the view model's mode. Reading entity.value inside derivedStateOf makes the
    // result update each time the product state changes.
    return derivedStateOf {
        val product = entity.value
        if (product != null) ProductRatingMapper.map(product, model.isOwnerRating) else null
    }
}

/**
 * Wraps the chart content in a Surface whose colour FeedColorHelper takes from the current
 * MaterialTheme colours. Both callbacks default to no-ops.
 */
@Composable
private fun ProductRatingChartCard(
    isOwnerRating: Boolean,
    chartData: ChartData,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
    onPreviousPage: () -> Unit = {},
    onClose: () -> Unit = {}
) {
    val backgroundColor = FeedColorHelper.surfaceColor(MaterialTheme.colors)
    Surface(
        modifier = modifier,
        color = backgroundColor
    ) {
        ProductRatingChartContent(
            chartData = chartData,
            contentPadding = contentPadding,
            isOwnerRating = isOwnerRating,
            onClose = onClose,
            onPreviousPage = onPreviousPage
        )
    }
}

/**
 * A header with the title and two icon buttons, then the Vico chart. Two local states are kept:
 * selectedChartTime, the count of trailing entries to show, and selectedChartValue, which hides
 * the line series once a time filter has been picked.
 */
@Composable
private fun ProductRatingChartContent(
    chartData: ChartData,
    contentPadding: PaddingValues,
    isOwnerRating: Boolean,
    onClose: () -> Unit,
    onPreviousPage: () -> Unit
) {
    // An empty ChartData hides the close button and turns off capture, showROText and the x labels
    // in the chart.
    val isChartEmpty = chartData.isEmpty()
    Column(
        modifier = Modifier.padding(contentPadding),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = if (isOwnerRating) "机主评分趋势" else "全部用户评分趋势",
                    fontWeight = FontWeight.W500
                )
                // The arrow button calls onPreviousPage. ProductRatingItem wires it to the trend
                // explanation dialog.
                IconButton(
                    modifier = Modifier.size(13.333.dp),
                    onClick = { onPreviousPage() }
                ) {
                    Icon(Icons.Default.ArrowBack, contentDescription = null)
                }
            }
            if (!isChartEmpty) {
                // Shown only for a non-empty chart. ProductRatingItem wires onClose to sharing the
                // trend.
                IconButton(
                    modifier = Modifier.size(18.dp),
                    onClick = { onClose() }
                ) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
        }

        // This becomes true on the first filter pick and is not set back to false in this
        // composable; visibleLine is its negation.
        var selectedChartValue by remember { mutableStateOf(false) }
        var selectedChartTime by remember { mutableStateOf(-1) }

        // One producer is remembered for the composable's lifetime. Later updates replace its
        // model instead of creating a new chart.
        val modelProducer = remember { CartesianChartModelProducer() }
        // Only the last selectedChartTime entries are shown once a filter has been picked.
        val selectedChartData = remember(chartData, selectedChartTime) {
            // selectedChartTime starts at -1, so until a filter is picked (a value above 0) the
            // chart is fed the full entry list; zero and negative values also land here, which
            // keeps takeLast from ever getting a negative count.
            if (selectedChartTime > 0) {
                chartData.takeLast(selectedChartTime)
            } else {
                chartData
            }
        }
        // Keyed on the selected data, so a new filter or new chartData cancels the running update
        // and pushes the new entries. For example, picking 7 gives chartData.takeLast(7).
        LaunchedEffect(selectedChartData) {
            updateChartModel(modelProducer, selectedChartData)
        }
        // onSelectFilterTime receives the chosen count from the chart. Storing it changes
        // selectedChartData, which restarts the effect above.
        RatingChart2.RatingChart(
            modelProducer = modelProducer,
            modifierWithPaddings = Modifier,
            visibleLine = !selectedChartValue,
            isEmpty = isChartEmpty,
            visibleMarkLabel = false,
            captureEnabled = !isChartEmpty,
            showROText = !isChartEmpty,
            showXLabel = !isChartEmpty,
            showYLabel = false,
            yAxisValueFormatterTitle = if (isOwnerRating) "机主点评人数" else "全部用户点评人数",
            valueFormatterTitle = if (isOwnerRating) "机主评分" else "全部用户评分",
            ichartColors = ChartColorsProvider.colorsFor(ThemeLocals.chartColors.current),
            onSelectFilterTime = {
                selectedChartTime = it
                selectedChartValue = true
            }
        )
    }
}

/**
 * The left 40% shows the large score, the stars and a count caption. The right 60% shows one bar
 * per star level, scaled against the largest level.
 */
@Composable
private fun ProductRatingDetailSubItem(model: ProductRatingDetailViewModel, summary: ProductRatingSummary) {
    val themeColors = ThemeLocals.themeColorsLocal.current

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Left side: large score
        Column(
            modifier = Modifier
                .weight(0.4F)
                .heightIn(min = 70.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The score, the star value and the caption count all come from the
            // ProductRatingSummary accessors. The caption suffix follows isOwnerRating.
            Text(
                text = ScoreFormatter.format(summary.score()),
                color = themeColors.primaryText(),
                fontSize = 36.sp,
                fontWeight = FontWeight.W700,
                fontFamily = RatingFonts.numberFont()
            )
            val rate = TypefaceUtils.starRating(summary.rating())
            Spacer(Modifier.height(2.dp))

            RatingBar(
                rating = rate,
                size = 5,
                starWidth = 12.dp,
                starMargin = 3.dp,
                startContent = { SheetAction.startContent() },
                endContent = { SheetAction.endContent() },
                onRatingPreview = {},
                onRatingCommit = {}
            )

            Spacer(Modifier.height(3.dp))
            Text(
                text = if (model.isOwnerRating) {
                    "${summary.title()}机主评分"
                } else {
                    "${summary.title()}名用户评分"
                },
                color = themeColors.secondaryText(),
                fontSize = 10.sp,
            )
        }

        // Right side: one row per star level
        Column(
            modifier = Modifier.weight(0.6F),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Largest star count (at least 1), used to scale the rows
            val maxCount = remember(summary) {
                // coerceAtLeast(1) keeps RatingRow from dividing by zero when every count is 0.
                // For example, counts 2, 0, 1, 5 and 10 for one to five stars give a maximum of
                // 10: the 5-star bar fills completely and the 4-star bar fills halfway.
                intArrayOf(
                    summary.count1(), summary.count2(),
                    summary.count3(), summary.count4(), summary.count5()
                ).max().coerceAtLeast(1)
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Both widths are measured from sample strings, so every row gets the same label
                // column and the same minimum count width, which lines up the bars. "44星" is wider
                // than any one-digit label, and "0000" reserves room for four digits.
                val labelWidth = RatingActionComposables
                    .measureTextWidth("44星", style = TextStyle(fontSize = 10.sp))
                val countWidth = RatingActionComposables
                    .measureTextWidth("0000", style = TextStyle(fontSize = 10.sp))
                // Rows run from 5 stars at the top down to 1 star.
                RatingRow(summary.count5(), maxCount, "5星", labelWidth, countWidth)
                RatingRow(summary.count4(), maxCount, "4星", labelWidth, countWidth)
                RatingRow(summary.count3(), maxCount, "3星", labelWidth, countWidth)
                RatingRow(summary.count2(), maxCount, "2星", labelWidth, countWidth)
                RatingRow(summary.count1(), maxCount, "1星", labelWidth, countWidth)
            }
        }
    }
}

/**
 * A column of cards for the rating detail. The first card is always drawn; the rest need a loaded
 * product. The type selector's card is left open at the bottom and is closed by the strip drawn
 * after the no-data hint.
 */
@Composable
fun ProductRatingItem(viewModel: ProductRatingDetailViewModel) {
    val colors = ThemeLocals.localThemeColors.current
    val product by viewModel.productFlow.collectAsState()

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
            ProductRatingCard(viewModel)
            // product is a delegated property and can't be smart-cast, so the !! reads below rely
            // on this null check.
            if (product != null) {
                val recentModifier = Modifier.padding(top = 12.dp)
                ProductRecentRatingCard(recentModifier, product!!, viewModel)
                if (product!!.ratingItemInfoList?.isNotEmpty() == true) {
                    ProductRadarCard(Modifier.padding(top = 12.dp), product!!, viewModel)
                }
                // This non-null local shadows the delegated product, and the remembered lambdas
                // below capture it.
                val product = requireNotNull(product)
                val context = LocalContext.current
                val chartData by viewModel.chartState.collectAsState()
                // Kept as a State so the share action reads the latest periods when clicked
                val periods = viewModel.periods.collectAsState()
                val isOwnerRating = viewModel.isOwnerRating
                // Both callbacks are remembered with keys, so new lambdas are built only when the
                // context, the view model, the product or the periods state object changes.
                ProductRatingChartCard(
                    isOwnerRating = isOwnerRating,
                    chartData = chartData,
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .fillMaxWidth()
                        .height(277.dp),
                    contentPadding = PaddingValues(12.dp),
                    onPreviousPage = remember(context, viewModel) {
                        {
                            showTrendInfoDialog(context, viewModel)
                        }
                    },
                    onClose = remember(periods, context, product, viewModel) {
                        {
                            shareRatingTrend(context, product, viewModel, periods.value)
                        }
                    }
                )
                // ProductRatingTypeSelector rounds only its top corners and has no bottom padding.
                // The strip added further down closes the card.
                ProductRatingTypeSelector(
                    Modifier.padding(top = 12.dp),
                    viewModel
                )

                val pageData by viewModel.pageDataFlow.collectAsState()
                // The hint box is shown whenever noDataHint is non-empty.
                if (pageData.noDataHint.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colors.cardBackground)
                            .heightIn(min = 120.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = pageData.noDataHint,
                            color = colors.textPrimary,
                            fontSize = 14.sp
                        )
                    }
                }

                // With node ratings, an 8dp strip in the card colour keeps the bottom edge square.
                // Without them, a 12dp strip with 8dp rounded bottom corners closes the card.
                if (pageData.hasNodeRating) {
                    Box(
                        modifier = Modifier
                            .height(8.dp)
                            .fillMaxWidth()
                            .background(colors.cardBackground)
                    )
                } else {
                    Spacer(
                        modifier = Modifier
                            .height(12.dp)
                            .fillMaxWidth()
                            .clip(
                                RoundedCornerShape(
                                    topStart = 0.dp, topEnd = 0.dp,
                                    bottomEnd = 8.dp, bottomStart = 8.dp
                                )
                            )
                            .background(colors.cardBackground)
                    )
                }
            }
        }
    }
}

/**
 * Explanation dialog for the trend chart. The title and message are chosen by isOwnerRating, and
 * the positive button's action is empty.
 */
private fun showTrendInfoDialog(context: Context, viewModel: ProductRatingDetailViewModel) {
    ComposeDialogs.showAlertDialog(context) {
        if (viewModel.isOwnerRating) {
            title("机主评分趋势说明")
            message("1.机主评分是在指定时段（日、周、月）下该产品所得机主点评的平均分；机主点评人数是在指定时段（日、周、月）下该产品机主点评人数的总数\n2.趋势图中仅显示 2025 年 9 月及后续数据\n3.当前日、周、月数据为实时更新")
        } else {
            title("全部用户评分趋势说明")
            message("1.全部用户评分是在指定时段（日、周、月）下该产品所得全部用户点评的平均分；全部用户点评人数是在指定时段（日、周、月）下该产品全部用户点评人数的总数\n2.趋势图中仅显示 2025 年 9 月及后续数据\n3.当前日、周、月数据为实时更新")
        }
        setPositiveButton("确定") { }
    }
}

/**
 * Shares the chart only after periods have loaded; with null periods the tap does nothing. A null
 * id or title becomes an empty string, the title gets a fixed suffix, and the entity type passed
 * is "product".
 */
private fun shareRatingTrend(context: Context, product: Product, viewModel: ProductRatingDetailViewModel, periods: RatingChartPeriods?) {
    if (periods != null) {
        ActionManagerCompat.shareRatingChart(
            context,
            product.id ?: "",
            (product.title ?: "") + "评分趋势",
            viewModel.isOwnerRating,
            "product",
            periods
        )
    }
}

// ─── 主入口 ─────────────────────────────────────────────────────────────────────

@SuppressLint("UnrememberedMutableInteractionSource", "MutableCollectionMutableState")
@Composable
fun ProductRatingScreen(
    productId: String,
    productTitle: String,
    onBack: () -> Unit,
    onNavigateToUserRating: (entityId: String, title: String, tag: String, minScore: Int?, maxScore: Int?) -> Unit,
    onNavigateToSubRating: (entityId: String, title: String, deviceId: String) -> Unit,
) {
    // Screen entry point: it builds the view model, starts loading, and lays out the top bar,
    // selectors, summary, tags and comment list from view model state. The !! makes composition
    // throw when no activity is found for the context, and the application is cast to AppHolder
    // for the view model.
    val app = LocalContext.current.findActivity()!!.application as AppHolder
    // The initializer runs only when the ViewModelStoreOwner has no instance yet, so recomposition
    // reuses the same view model.
    val viewModel: ProductRatingDetailViewModel = viewModel { ProductRatingDetailViewModel(app) }

    // load runs again when productId or productTitle changes; the change cancels the previous
    // effect coroutine.
    LaunchedEffect(productId, productTitle) {
        viewModel.load(productId, productTitle)
    }

    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeLocals.localColors().current.screenBackground()),
    ) {
        // A search writes the query into searchQuery before calling searchForKeyword, which
        // receives the context.
        ProductRatingTopBar(
            viewModel = viewModel,
            onBack = onBack,
            onSearch = { query ->
                viewModel.searchQuery.value = query
                viewModel.searchForKeyword(context)
            },
            onCancelSearch = { viewModel.cancelSearch() },
        )

        ProductRatingTypeSelector(Modifier, viewModel)

        // 错误提示
        viewModel.error?.let { error ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = error,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    color = ThemeLocals.localColors().current.textPrimary(),
                )
            }
        }

        // The loading text appears only before any detail data exists. While a reload runs with
        // earlier data present, the earlier content stays drawn below the selector.
        val showLoading = viewModel.isLoading && viewModel.detailData == null
        // Content is drawn whenever detail data exists, even during a load. The loading text is
        // the else branch, and it is also hidden while more items are loading.
        val showContent = viewModel.detailData != null

        if (showContent) {
            val detailData = viewModel.detailData
            val activity = detailData?.data?.items?.activity
            val totalList = detailData?.data?.items?.total

            // The banner needs an activity block with a non-empty list.
            if (activity != null && activity.list.isNotEmpty()) {
                ProductPromoBanner(Modifier, activity, ThemeLocals.localColors().current.textPrimary(), ThemeLocals.localColors().current.textSecondary())
            }

            // 评分概览
            val layerProgress = detailData?.data?.items?.layerProgress
            val ratingNum = detailData?.data?.items?.ratingNum
            // entityCommentNum is passed through toInt(); when it is missing, the count stays
            // null.
            val commentCount = detailData?.data?.entityCommentNum?.toInt()
            ProductRatingSummary(
                Modifier,
                layerProgress = layerProgress,
                ratingNum = ratingNum,
                commentCount = commentCount,
                themePrimary = ThemeLocals.localColors().current.primary(),
                bgCard = ThemeLocals.localColors().current.cardBackground(),
                textPrimary = ThemeLocals.localColors().current.textPrimary(),
                textSecond = ThemeLocals.localColors().current.textSecondary(),
            )

            // 子评分入口 (UserRatingList 视图：显示多个 ratingItemsCN 分组标签)
            if (!viewModel.isSearchMode) {
                // Sub-rating tabs are hidden in search mode and when ratingItemsCN is null or
                // empty. A tap writes the tab's value into selectedSubRatingTag.
                val ratingItemsCN = detailData?.data?.ratingItemsCN
                if (!ratingItemsCN.isNullOrEmpty()) {
                    ProductSubRatingTabs(Modifier, ratingItemsCN, viewModel.selectedSubRatingTag.value, ThemeLocals.localColors().current.textPrimary(), ThemeLocals.localColors().current.textSecondary()) { viewModel.selectedSubRatingTag.value = it }
                }
            }

            // The hot/latest tabs appear if either flag is set.
            if (viewModel.showHotTab || viewModel.showLatestTab) {
                ProductHotLatestTabs(Modifier, viewModel)
            }

            // 标签筛选
            val tagList = when (viewModel.selectedRatingType.value) {
                // USER mode: for the literal tag matched in the first branch, the current result
                // data's totalList is used, otherwise totalList from the last cached result. For
                // any other tag, the current data's tagList is used, otherwise the last cached
                // result whose tag equals the selected one.
                RatingType.USER -> {
                    val currentResultList = viewModel.getCurrentResultList()
                    val currentResultData = viewModel.getCurrentResultData()
                    when (viewModel.selectedSubRatingTag.value) {
                        "总体" -> {
                            currentResultData?.totalList ?: currentResultList.lastOrNull()?.items?.totalList
                        }

                        else -> {
                            currentResultData?.tagList
                                ?: currentResultList.lastOrNull { it.tag == viewModel.selectedSubRatingTag.value }?.items?.tagList
                        }
                    }
                }

                else -> { // RatingType.OWNER
                    // OWNER mode: the current data's tagList is used. Otherwise the last cached
                    // result's tagList is used, but only when selectedOwnerDeviceId is not "0";
                    // with "0" and no current data the tag filter is hidden.
                    viewModel.getCurrentResultData()?.tagList
                        ?: if (viewModel.selectedOwnerDeviceId.value != "0") {
                            viewModel.getCurrentResultList().lastOrNull()?.items?.tagList
                        } else {
                            null
                        }
                }
            }

            // Tapping the selected tag clears selectedTag to null; tapping another tag selects it.
            if (!tagList.isNullOrEmpty()) {
                ProductTagFilter(Modifier, tagList = tagList, selectedTag = viewModel.selectedTag.value, themePrimary = ThemeLocals.localColors().current.primary(), bgCard = ThemeLocals.localColors().current.cardBackground(), textPrimary = ThemeLocals.localColors().current.textPrimary(), textSecond = ThemeLocals.localColors().current.textSecondary()) { viewModel.selectedTag.value = if (viewModel.selectedTag.value == it) null else it }
            }

            // 评论列表
            val commentItems = when (viewModel.selectedRatingType.value) {
                // USER mode: the first branch falls back from the current data to the last cached
                // result. Other tags read only the last cached result with a matching tag, not the
                // current data, and give null when none matches.
                RatingType.USER -> {
                    val currentResultList = viewModel.getCurrentResultList()
                    when (viewModel.selectedSubRatingTag.value) {
                        "总体" -> {
                            val currentResultData = viewModel.getCurrentResultData()
                            currentResultData?.list ?: currentResultList.lastOrNull()?.items?.list
                        }
                        else -> {
                            currentResultList.lastOrNull { it.tag == viewModel.selectedSubRatingTag.value }?.items?.list
                        }
                    }
                }
                else -> { // RatingType.OWNER
                    // OWNER mode: takeIf turns an empty current list into null, so the cached
                    // result is tried when selectedOwnerDeviceId is not "0". This branch gives an
                    // empty list rather than null.
                    viewModel.getCurrentResultData()?.list?.takeIf { it.isNotEmpty() }
                        ?: if (viewModel.selectedOwnerDeviceId.value != "0") {
                            viewModel.getCurrentResultList().lastOrNull()?.items?.list ?: emptyList()
                        } else emptyList()
                }
            }

            // Null and empty lists both show the empty-comments text.
            if (commentItems.isNullOrEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 48.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = "暂无评论",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        color = ThemeLocals.localColors().current.textSecondary(),
                    )
                }
            } else {
                // A null tag from the list is passed on as an empty string. Load-more requests go
                // to viewModel.loadMore, and hasMore() and isLoadingMore are handed to the list.
                ProductCommentList(
                    commentItems = commentItems,
                    isLoadingMore = viewModel.isLoadingMore,
                    hasMore = viewModel.hasMore(),
                    onNavigate = { id, title, tag, minScore, maxScore ->
                        onNavigateToUserRating(id, title, tag ?: "", minScore, maxScore)
                    },
                    onLoadMore = { viewModel.loadMore() },
                )
            }
        } else if (showLoading && !viewModel.isLoadingMore) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(48.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "加载中...",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    color = ThemeLocals.localColors().current.textSecondary(),
                )
            }
        }
    }
}

// ─── 子 Composable ──────────────────────────────────────────────────────────────

// 评分类型选择卡片：标题随机主/全部用户模式切换，下方为两组选择项
@Composable
private fun ProductRatingTypeSelector(modifier: Modifier, model: ProductRatingDetailViewModel) {
    // The title text follows isOwnerRating. Both the star tabs and the comment chips below write
    // to the view model's ui state.
    val colors = ThemeLocals.localColors().current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .background(colors.cardBackground())
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = if (model.isOwnerRating) "机主打分" else "全部用户打分",
            modifier = Modifier.align(Alignment.Start),
            color = colors.textPrimary(),
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
        )
        ProductStarCountSelector(model)
        Spacer(Modifier.height(12.dp))
        ProductCommentTypeSelector(model)
    }
}

/**
 * Card for the last 30 days: a title with a help icon, the average score with stars and a count,
 * and the good-rating gauge pinned to the card's right edge. Owner mode reads the recent30dayOwner
 * fields; otherwise the recent30day fields are used.
 */
@Composable
private fun ProductRecentRatingCard(modifier: Modifier, product: Product, model: ProductRatingDetailViewModel) {
    val colors = ThemeColorsLocal.current
    
    val title = if (model.isOwnerRating) "最近30天机主评分" else "最近30天全部用户评分"
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(colors.cardBackground)
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.height(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                color = colors.primaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )
            Spacer(modifier = Modifier.width(4.dp))
            val context = LocalContext.current
            // Tapping the question icon opens the help dialog through showRecentRatingHelp.
            Box(
                modifier = Modifier.clickable {
                    showRecentRatingHelp(context)
                },
                contentAlignment = Alignment.TopStart,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_question),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(colors.iconTint)
                )
            }
        }

        // The Box stacks its children, so this row is padded 20dp from the top to sit below the
        // 20dp title row.
        Row(
            modifier = Modifier
                .padding(start = 12.dp, top = 20.dp)
                .height(68.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null score shows "0.0", and the stars get toStarValue(0f).
            val score = if (model.isOwnerRating) product.recent30dayOwnerStarAverageScore else product.recent30dayStarAverageScore
            val average = score?.let { ScoreFormatter.format(it) } ?: "0.0"
            Text(
                text = average,
                color = colors.primaryText,
                fontSize = 36.sp,
                fontWeight = FontWeight.W700,
                fontFamily = RatingFonts.scoreFont()
            )
            Column(
                modifier = Modifier.padding(start = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                val rating = TypefaceUtils.toStarValue(score ?: 0f)
                Spacer(modifier = Modifier.height(2.dp))
                RatingBar(
                    ratingValue = rating,
                    starCount = 5,
                    starSize = 12.dp,
                    starSpacing = 3.dp,
                    readOnly = true,
                    starEmptyResId = SheetAction.starEmpty,
                    starFilledResId = SheetAction.starFilled,
                    onRatingValueChange = { _ -> },
                    onRatingValueFinish = { _ -> }
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = if (model.isOwnerRating) "${product.recent30dayOwnerStarTotalCount}机主评分" else "${product.recent30dayStarTotalCount}名用户评分",
                    color = colors.secondaryText,
                    fontSize = 10.sp
                )
            }
        }
        
        // The gauge numbers use orange text and the typeface that TypefaceUtils returns for this
        // context.
        val contentStyle = TextStyle(
            color = Color(0xFFF57C00),
            fontFamily = FontFamily(TypefaceUtils.typeface(LocalContext.current)),
        )
        // The percent is converted to Float, and null becomes 0f, which draws no progress arc. The
        // gauge is aligned to CenterEnd of the Box, so it overlays the right side of the score
        // row.
        val progress = if (model.isOwnerRating) product.recent30dayOwnerStarGoodsPercent else product.recent30dayStarGoodsPercent
        LargeCircularProgress(
            modifier = Modifier
                .height(64.dp)
                .padding(end = 24.dp)
                .align(Alignment.CenterEnd),
            percent = progress?.toFloat() ?: 0f,
            label = "30天好评率",
            topStyle = contentStyle,
        )
    }
}

/**
 * The dialog needs an AppCompatActivity; when the context yields none, the tap does nothing.
 */
private fun showRecentRatingHelp(context: Context) {
    val activity = ContextUtils.findActivity(context) as? AppCompatActivity ?: return
    ComposeDialogs.showAlertDialog(activity) { buildRatingHelpDialog() }
}

/**
 * Help dialog content: a fixed title and message, and a positive button with an empty action.
 */
private fun AlertDialogBuilder.AlertDialogScope.buildRatingHelpDialog() {
    title("什么是最近评分和最近好评率？")
    message("最近评分是最近30天该产品所得分数的平均分；最近好评率是最近30天该产品评分中四星五星评分占所有评分的比例")
    AlertDialogHelper.positiveButton(this, "确定") {}
}

// The star-count selector composable and the helpers it uses for position tracking and selection.
// The listed members below are declared elsewhere and used here:
//   ProductRatingDetailViewModel.uiStateFlow
//   ProductRatingDetailViewModel.updateUiState(RatingType)
//   ProductRatingDetailViewModel.RatingType.star
@Composable
private fun ProductStarCountSelector(
    model: ProductRatingDetailViewModel
) {
    // A segmented control of six equal tabs with a sliding highlight. Each tab records its
    // position after layout. The highlight is offset to the stored x of the tab whose star value
    // matches the selected filter, and animateDpAsState animates the move.
    val colors: ThemeColors = LocalThemeColors.current
    Box(
        modifier = Modifier
            .padding(
                top = 12.dp
            )
            .fillMaxWidth()
            .height(
                height = 26.dp
            )
            .clip(
                shape = RoundedCornerShape(
                    size = 13.dp
                )
            )
            .background(
                color = colors.containerBackground
            )
    ) {
        val selectedFilter = model.uiStateFlow.collectAsState()
        val starCount = listOf("全部", "5星", "4星", "3星", "2星", "1星")
        // x positions of the tabs, keyed by star value, used to place the sliding background
        val positionMap = remember {
            // A plain HashMap, not a state object, so writes from onGloballyPositioned do not
            // trigger recomposition, and the highlight uses positions stored by an earlier layout.
            // Before any position is stored the lookup gives null and the offset falls back to
            // 0dp, which is the x of the first tab.
            hashMapOf<Int, Offset>()
        }
        // The selected star value picks the stored position; 0 stands for the first tab.
        val selectedPosition = positionMap[selectedFilter.getSelectedFilter().star]
        val selectedPositionX = with(receiver = LocalDensity.current) {
            selectedPosition?.x?.toDp() ?: 0.dp
        }
        // Animates from the old x to the new x whenever the selected tab changes.
        val positionXAnimation = animateDpAsState(
            targetValue = selectedPositionX,
            label = "BgAnimation"
        )
        val bgOffsetAnimation = positionXAnimation.getAnimatedWidth()
        // The highlight is one sixth of the width, matching six tabs of weight 1 each, with the
        // same 1dp padding and 12dp corners as a tab.
        Box(
            modifier = Modifier
                .offset(x = bgOffsetAnimation, y = 0.dp)
                .fillMaxWidth(1.0f / starCount.size)
                .padding(1.dp)
                .fillMaxHeight()
                .clip(
                    shape = RoundedCornerShape(
                        size = 12.dp
                    )
                )
                .background(color = colors.indicatorBackground)
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            starCount.forEachIndexed { index, title ->
                // index 0 is "all" (star 0); the rest map to 5..1 stars
                val filterIndex = when (index) {
                    // For example, index 1 gives 6 - 1 = 5 stars and index 5 gives 1 star.
                    0 -> 0
                    else -> 6 - index
                }
                val selected = selectedFilter.getSelectedFilter().star == filterIndex
                // This source is passed with indication = null, so a press shows no ripple.
                val interactionSource = remember {
                    MutableInteractionSource()
                }
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(
                            weight = 1.0f
                        )
                        .onGloballyPositioned {
                            // Stores the tab's position under its star value on every layout pass.
                            positionMap[filterIndex] = it.positionInParent()
                        }
                        .padding(1.dp)
                        .clip(
                            shape = RoundedCornerShape(
                                size = 12.dp
                            )
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) {
                            // The click uses the same index-to-star mapping as filterIndex and
                            // copies the result into the current filter.
                            model.updateUiState(
                                selectedFilter.getSelectedFilter().copy(
                                    star = if (index == 0) 0 else 6 - index
                                )
                            )
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = title,
                        color = when (selected) {
                            true -> colors.selectedText
                            else -> colors.unselectedText
                        },
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Returns the state's value. Callers read it during composition, so they recompose when it
 * changes.
 */
private fun State<RatingType>.getSelectedFilter(): RatingType {
    return value
}

/**
 * Returns the current animated Dp. It is read in composition, so the highlight offset follows
 * every animation frame.
 */
private fun State<Dp>.getAnimatedWidth(): Dp {
    return value
}

/**
 * One star-level row: a right-aligned label in a fixed-width box, a bar filled to num / maxNum of
 * its width, and the count.
 */
@Composable
private fun RatingRow(
    num: Int,
    maxNum: Int,
    text: String,
    textMinWidth: Dp,
    countMinWidth: Dp
) {
    val colors: ThemeColors = LocalThemeColors.current
    // Share of the bar filled for this row, kept at least slightly visible
    val width = (num * 1f / maxNum).coerceAtLeast(0.01f)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer { clip = false },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.width(textMinWidth),
            contentAlignment = Alignment.CenterEnd
        ) {
            Text(
                text = text,
                color = colors.primaryText,
                fontSize = 10.sp
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        Row(
            modifier = Modifier
                .padding(top = 3.dp, bottom = 3.dp)
                .height(8.dp)
                .clip(RoundedCornerShape(50))
                .weight(1f)
                .background(
                    color = if (colors.isDark) Color.White.copy(alpha = .05f)
                    else Color.Black.copy(alpha = .05f)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The filled box and the spacer box split the bar by the weights width and 1 - width.
            // Modifier.weight needs a value above zero, which is why width is kept at least 0.01.
            // For example, num 3 and maxNum 10 give 0.3, and num 0 gives 0.01.
            Box(
                modifier = Modifier
                    .weight(width)
                    .fillMaxHeight()
                    .background(LocalThemeColors.current.accent, RoundedCornerShape(50))
            )
            // When width is 1 the spacer is skipped, because its weight would be 0.
            if (width < 1f) {
                Box(
                    modifier = Modifier
                        .weight(1 - width)
                        .fillMaxHeight()
                )
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = num.toString(),
            modifier = Modifier.widthIn(min = countMinWidth),
            color = colors.secondaryText,
            fontSize = 10.sp
        )
    }
}

/**
 * A clickable text chip. Selected chips use selectedText on a 10% tint of that colour; unselected
 * chips use primaryText on unselectedBackground. clickable comes before padding, so the padded
 * area also takes taps.
 */
@Composable
private fun SelectableText(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val theme: ThemeColors = LocalThemeColors.current
    val textColor = if (selected) theme.selectedText else theme.primaryText
    val backgroundColor = if (selected) textColor.copy(alpha = .1f) else theme.unselectedBackground
    val decoration = Modifier
        .clip(RoundedCornerShape(4.dp))
        .background(backgroundColor)
    Text(
        text = text,
        modifier = decoration
            .clickable { onClick() }
            .padding(horizontal = 7.dp, vertical = 6.dp)
            .wrapContentSize(),
        color = textColor,
        fontSize = 12.sp
    )
}
