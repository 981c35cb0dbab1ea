/*
 * Draws rating charts by hand on a Compose Canvas. The CartesianChartModelProducer serves only as
 * a source of ChartData: rememberChartData pulls that data from each model the producer builds,
 * and ChartCanvas paints it as count columns, a score line and date labels. RatingChart2 lays out
 * a period picker and two series keys above the canvas and passes taps to its callbacks.
 * RatingChartDefaults derives the colours from ThemeColors.
 */
package com.braritro.market.view.chart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.view.goodsRanking.ThemeColors
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartRanges
import com.patrykandpatrick.vico.core.common.data.MutableExtraStore
import kotlinx.coroutines.launch

/** The colours of a rating chart: the count columns, the score line, and the keys' text. */
data class RatingChartColors(
    val countColor: Color,
    val scoreColor: Color,
    val textColor: Color,
    val secondaryTextColor: Color,
    val selectedBackground: Color,
)

/**
 * Every colour comes from the theme's accent and text colours. The columns use the accent at 40%
 * alpha, so the full-accent score line drawn over them stays visible. The selected background uses
 * the accent at 12%.
 */
object RatingChartDefaults {
    fun colors(theme: ThemeColors) = RatingChartColors(
        countColor = theme.accentColor.copy(alpha = 0.4f),
        scoreColor = theme.accentColor,
        textColor = theme.textPrimary,
        secondaryTextColor = theme.textSecondary,
        selectedBackground = theme.accentColor.copy(alpha = 0.12f),
    )
}

/**
 * A rating chart of one period type: the number of ratings as columns and their average score as
 * a line, under the period picker and the keys of the two series. The points are the ChartData
 * that the producer's model carries under ChartDataKey.
 */
@Composable
fun RatingChart2(
    modelProducer: CartesianChartModelProducer,
    modifier: Modifier = Modifier,
    chartLoading: Boolean,
    isAnimating: Boolean,
    scoreHidden: Boolean,
    scoreButtonVisible: Boolean,
    countButtonVisible: Boolean,
    countCapsuleVisible: Boolean,
    periodType: PeriodType,
    onSelectionChange: (Int) -> Unit,
    onPeriodChange: (PeriodType) -> Unit,
    countLabelVisible: Boolean,
    countLabel: String,
    scoreLabelVisible: Boolean,
    scoreLabel: String,
    colors: RatingChartColors,
) {
    Column(modifier) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per PeriodType, in declaration order; only the chip equal to periodType
            // gets the score colour and the selected background. A tap only calls onPeriodChange,
            // so the highlight moves once the caller passes the new periodType back in.
            PeriodType.entries.forEach { type ->
                val selected = type == periodType
                Text(
                    type.displayName,
                    color = if (selected) colors.scoreColor else colors.secondaryTextColor,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .background(if (selected) colors.selectedBackground else Color.Transparent, RoundedCornerShape(12.dp))
                        .clickable { onPeriodChange(type) }
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (countLabelVisible) {
                // The count key reports index 0 to onSelectionChange and the score key reports 1.
                // Only the count key can show the capsule background; the score key always passes
                // false.
                SeriesKey(countLabel, colors.countColor, countButtonVisible, countCapsuleVisible, colors) { onSelectionChange(0) }
                Spacer(Modifier.width(16.dp))
            }
            if (scoreLabelVisible) {
                SeriesKey(scoreLabel, colors.scoreColor, scoreButtonVisible, false, colors) { onSelectionChange(1) }
            }
        }
        Spacer(Modifier.height(12.dp))
        Box(Modifier.fillMaxWidth().height(260.dp), contentAlignment = Alignment.Center) {
            // While chartLoading is true the spinner takes the place of rememberChartData. Its
            // registration is therefore disposed, and it is made again from null when loading
            // ends.
            if (chartLoading) {
                CircularProgressIndicator(color = colors.scoreColor)
            } else {
                val data = rememberChartData(modelProducer)
                // Nothing is drawn until a model carrying ChartData with at least one column value
                // has arrived. This check also keeps ChartCanvas from splitting its width by a
                // count of zero.
                if (data != null && data.hasData()) {
                    ChartCanvas(data, colors, scoreHidden, isAnimating)
                }
            }
        }
    }
}

/** The ChartData of the producer's latest model (under ChartDataKey), kept up to date while shown. */
@Composable
internal fun rememberChartData(modelProducer: CartesianChartModelProducer): ChartData? {
    // Keyed on the producer, so a new producer starts again from null instead of showing the old
    // producer's data.
    var data by remember(modelProducer) { mutableStateOf<ChartData?>(null) }
    val scope = rememberCoroutineScope()
    DisposableEffect(modelProducer) {
        // A fresh object for each effect serves as the registration key, so the unregister call on
        // dispose removes exactly this registration.
        val key = Any()
        scope.launch {
            // Registering builds the latest model at once, which fails while its series are still
            // empty; the receiver stays registered for the transactions that bring the points.
            runCatching {
                // The third lambda runs each transform the producer hands over in this scope, with
                // this key and a fraction of 1f. The last lambda receives each built model and
                // stores its ChartData. A missing model or ChartDataKey entry sets data back to
                // null, which hides the chart.
                modelProducer.registerForUpdates(
                    key,
                    {},
                    { transform -> scope.launch { transform(key, 1f) } },
                    { _, _, _ -> },
                    { _, _ -> },
                    MutableExtraStore(),
                    { CartesianChartRanges.Empty },
                    { model, _, _ -> data = model?.extraStore?.getOrNull(ChartDataKey) },
                )
            }
        }
        // Unregistering when the effect leaves stops the producer from writing into state that is
        // no longer composed.
        onDispose { modelProducer.unregisterFromUpdates(key) }
    }
    // Null until the first model with ChartData arrives; both callers draw nothing in that case.
    return data
}

/** The columns of the counts (scaled to the largest) and the line of the scores (out of 10), with the dates below. */
@Composable
internal fun ChartCanvas(data: ChartData, colors: RatingChartColors, scoreHidden: Boolean, isAnimating: Boolean) {
    // The animation restarts for each new data. With isAnimating it grows from 0 to 1 and scales
    // both the column heights and the score heights. Otherwise it starts at 1, and animateTo ends
    // at once.
    val progress = remember(data) { Animatable(if (isAnimating) 0f else 1f) }
    LaunchedEffect(data) { progress.animateTo(1f) }
    Column {
        Canvas(Modifier.fillMaxWidth().weight(1f)) {
            // Each period gets an equal slot of width step. With 4 values on 400px, step is 100: a
            // column spans x 25 to 75, and its score point sits at x 50.
            val step = size.width / data.columnValues.size
            // Counts are scaled to the largest, with a floor of 1 so that an all-zero list draws
            // flat columns instead of dividing by zero. For example, counts 5 and 10 on a 200px
            // canvas give heights 100 and 200.
            val maxCount = data.columnValues.maxOrNull()?.coerceAtLeast(1) ?: 1
            data.columnValues.forEachIndexed { i, count ->
                val h = size.height * count / maxCount * progress.value
                drawRect(colors.countColor, Offset(i * step + step / 4, size.height - h), Size(step / 2, h))
            }
            if (!scoreHidden) {
                // Scores are placed on a 0 to 10 scale: a score of 7.5 on a 200px canvas sits
                // 150px up. A score above 10 lands above the canvas top.
                val points = data.lineValues.mapIndexed { i, score ->
                    Offset(i * step + step / 2, size.height - size.height * (score / 10f) * progress.value)
                }
                // zipWithNext joins each pair of neighbouring points, so a single score draws only
                // its dot.
                points.zipWithNext { a, b -> drawLine(colors.scoreColor, a, b, strokeWidth = 2.dp.toPx()) }
                points.forEach { drawCircle(colors.scoreColor, 3.dp.toPx(), it) }
            }
        }
        // The labels share the width equally by weight, so they line up under the columns only
        // when there are as many labels as column values.
        Row(Modifier.fillMaxWidth()) {
            data.labels.forEach {
                Text(it, color = colors.secondaryTextColor, fontSize = 10.sp, textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
            }
        }
    }
}

/** The key of one series: its colour and label; a button (a capsule when asked) toggles the series. */
@Composable
private fun SeriesKey(label: String, color: Color, isButton: Boolean, capsule: Boolean, colors: RatingChartColors, onClick: () -> Unit) {
    // enabled = isButton keeps the key visible while making it ignore taps when it is not a
    // button.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .background(if (capsule) colors.selectedBackground else Color.Transparent, RoundedCornerShape(12.dp))
            .clickable(enabled = isButton, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Box(Modifier.size(8.dp).background(color, CircleShape))
        Spacer(Modifier.width(6.dp))
        Text(label, color = colors.textColor, fontSize = 12.sp)
    }
}
