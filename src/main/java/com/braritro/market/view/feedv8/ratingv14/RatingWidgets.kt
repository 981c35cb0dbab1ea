package com.braritro.market.view.feedv8.ratingv14

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.AppHolder
import com.braritro.market.view.product.TypefaceUtils
import kotlin.math.cos
import kotlin.math.sin

/** The fonts of the ratings' numbers: the app's number font. */
object RatingFonts {
    fun numberFont(): FontFamily = FontFamily(TypefaceUtils.getTypeface(AppHolder.getApplication()))

    fun numberFontFamily(): FontFamily = numberFont()

    fun scoreFont(): FontFamily = numberFont()

    /** A rating feed's scores in a row: each rated item's name with its stars (of five). */
    @Composable
    fun FeedRatingBadge(feed: com.braritro.market.model.Feed) {
        val colors = com.braritro.market.view.goodsRanking.LocalThemeColors.current
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            feed.ratingItemInfoList.orEmpty().forEach { item ->
                Text("${item.name} ${item.star}★", color = colors.textSecondary, fontSize = 12.sp, fontFamily = numberFont())
            }
        }
    }
}

fun scoreFontFamily(): FontFamily = RatingFonts.numberFont()

fun ratingNumberFontFamily(): FontFamily = RatingFonts.numberFont()

/** The width that a label takes in the style (so that rows of labels line up). */
@Composable
fun ratingStarLabelWidth(text: String, style: TextStyle): Dp = RatingActionComposables.measureTextWidth(text, style)

object RatingActionComposables {
    @Composable
    fun measureTextWidth(text: String, style: TextStyle): Dp {
        val width = rememberTextMeasurer().measure(text, style).size.width
        return with(LocalDensity.current) { width.toDp() }
    }
}

/** The words of each count of stars (0 to 5). */
object RatingStarLevel {
    val defaultStarDesc: Map<Int, String> get() = RatingItem.defaultStarDesc
}

/** An item of a rating radar: its name, the word of its score and its score out of 10. */
data class RadarItem(val name: String, val label: String, val score: Float)

/**
 * A row of stars showing a value out of count (a part of a star fills part of it); unless it is
 * read only, a tap on a star sets the value to it (onChange, then onFinish).
 */
@Composable
private fun StarRow(
    value: Float, count: Int, size: Dp, spacing: Dp,
    filled: @Composable () -> Unit, empty: @Composable () -> Unit,
    onChange: ((Float) -> Unit)?, onFinish: ((Float) -> Unit)?,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(spacing)) {
        for (i in 1..count) {
            val part = (value - (i - 1)).coerceIn(0f, 1f)
            Box(Modifier.size(size).then(if (onChange != null) Modifier.clickable {
                onChange(i.toFloat())
                onFinish?.invoke(i.toFloat())
            } else Modifier)) {
                empty()
                Box(Modifier.matchParentSizeFraction(part)) { filled() }
            }
        }
    }
}

private fun Modifier.matchParentSizeFraction(part: Float): Modifier = clipToBounds().drawWithContent {
    clipRect(right = size.width * part) { this@drawWithContent.drawContent() }
}

@Composable
private fun StarIcon(color: Color) = Icon(Icons.Filled.Star, contentDescription = null, tint = color, modifier = Modifier.fillMaxWidth())

private val Filled = Color(0xFFFFB300)
private val Empty = Color(0x33000000)

/** A bar of stars filled to progress (0 to 1) of total, for display. */
@Composable
fun RatingBar(
    progress: Float, totalRatings: Int, height: Dp, innerPadding: Dp, witheGap: Boolean = true,
    selectedStar: (Int) -> Unit = {}, unselectedStar: (Int) -> Unit = {}, onDragStart: () -> Unit = {}, onDragEnd: () -> Unit = {},
) = StarRow(progress * totalRatings, totalRatings, height, if (witheGap) innerPadding else 0.dp,
    { StarIcon(Filled) }, { StarIcon(Empty) }, null, null)

/** A bar of stars showing value out of size, drawn with the given stars; enabled takes taps. */
@Composable
fun RatingBar(
    value: Float, size: Int, height: Dp, padding: Dp, enabled: Boolean = false,
    filledStar: @Composable () -> Unit, emptyStar: @Composable () -> Unit,
    onValueChange: (Float) -> Unit = {}, onValueChangeFinished: (Float) -> Unit = {},
) = StarRow(value, size, height, padding, filledStar, emptyStar,
    if (enabled) onValueChange else null, if (enabled) onValueChangeFinished else null)

/** A bar of numStars stars showing value; an indicator takes no taps. */
@Composable
fun RatingBar(
    value: Float, numStars: Int, size: Dp, spaceBetween: Dp, isIndicator: Boolean = true,
    unselectedImage: @Composable () -> Unit, selectedImage: @Composable () -> Unit,
    onRatingChanged: () -> Unit = {}, onRatingChangeFinished: () -> Unit = {},
) = StarRow(value, numStars, size, spaceBetween, selectedImage, unselectedImage,
    if (isIndicator) null else { _: Float -> onRatingChanged() },
    if (isIndicator) null else { _: Float -> onRatingChangeFinished() })

/** A bar of size stars showing rating, with the given start (filled) and end (empty) stars. */
@Composable
fun RatingBar(
    rating: Float, size: Int, starWidth: Dp, starMargin: Dp,
    startContent: @Composable () -> Unit, endContent: @Composable () -> Unit,
    onRatingPreview: (Float) -> Unit, onRatingCommit: (Float) -> Unit,
) = StarRow(rating, size, starWidth, starMargin, startContent, endContent, onRatingPreview, onRatingCommit)

/** A bar of starCount stars showing ratingValue with the stars' pictures; read only takes no taps. */
@Composable
fun RatingBar(
    ratingValue: Float, starCount: Int, starSize: Dp, starSpacing: Dp, readOnly: Boolean,
    starEmptyResId: Int, starFilledResId: Int,
    onRatingValueChange: (Float) -> Unit, onRatingValueFinish: (Float) -> Unit,
) = StarRow(ratingValue, starCount, starSize, starSpacing,
    { Image(painterResource(starFilledResId), null, Modifier.fillMaxWidth()) },
    { Image(painterResource(starEmptyResId), null, Modifier.fillMaxWidth()) },
    if (readOnly) null else onRatingValueChange, if (readOnly) null else onRatingValueFinish)

/** A bar of mNumStars stars that the user rates (a tap or a change), unless it is an indicator. */
@Composable
fun RatingBarUI(
    mRating: Float, mNumStars: Int, starWidth: Dp, mOffset: Dp, isIndicator: Boolean,
    mFilledStar: @Composable () -> Unit, mEmptyStar: @Composable () -> Unit,
    mOnRatingChangeListener: (Float) -> Unit, mOnFinalRatingListener: (Float) -> Unit,
) = StarRow(mRating, mNumStars, starWidth, mOffset, mFilledStar, mEmptyStar,
    if (isIndicator) null else mOnRatingChangeListener, if (isIndicator) null else mOnFinalRatingListener)

/** The radar of a rating's items: each item's average (out of 10) on its axis, with its name and word. */
@Composable
fun RatingRadarChart(items: List<RadarItem>) {
    val accent = com.braritro.market.view.goodsRanking.LocalThemeColors.current.accentColor
    val line = com.braritro.market.view.goodsRanking.LocalThemeColors.current.divider
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        if (items.size >= 3) {
            Canvas(Modifier.size(160.dp)) {
                val center = Offset(size.width / 2, size.height / 2)
                val radius = size.minDimension / 2
                fun point(i: Int, r: Float): Offset {
                    val a = Math.toRadians(-90.0 + 360.0 * i / items.size)
                    return Offset(center.x + (r * cos(a)).toFloat(), center.y + (r * sin(a)).toFloat())
                }
                items.indices.forEach { drawLine(line, center, point(it, radius)) }
                val shape = Path()
                items.forEachIndexed { i, item ->
                    val p = point(i, radius * (item.score / 10f).coerceIn(0f, 1f))
                    if (i == 0) shape.moveTo(p.x, p.y) else shape.lineTo(p.x, p.y)
                }
                shape.close()
                drawPath(shape, accent.copy(alpha = 0.3f))
                drawPath(shape, accent, style = Stroke(2.dp.toPx()))
            }
        }
        items.forEach { Text("${it.name} ${it.label}", fontSize = 12.sp) }
    }
}

@Composable
@JvmName("RatingRadarChartOfItems")
fun RatingRadarChart(items: List<RatingItem>) = RatingRadarChart(items.map { RadarItem(it.ratingName, it.label, it.score) })
