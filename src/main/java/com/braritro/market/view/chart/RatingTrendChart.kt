/*
 * Builds trend-screen charts on top of rememberChartData and ChartCanvas. RatingTrendChart shows
 * three filters of how many periods to show, the two axis titles and the canvas. The RatingChart2
 * object's RatingChart either shows an empty message or passes its own parameter names on to
 * RatingTrendChart. ChartColorsProvider gives Java callers static access to
 * RatingChartDefaults.colors.
 */
package com.braritro.market.view.chart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.view.goodsRanking.ThemeColors
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer

/** The colours of the rating charts, from the app theme's colours. */
object ChartColorsProvider {
    @JvmStatic
    fun fromThemeColors(theme: ThemeColors): RatingChartColors = RatingChartDefaults.colors(theme)

    @JvmStatic
    fun colorsFor(theme: ThemeColors): RatingChartColors = fromThemeColors(theme)
}

/** The number of periods that each filter of a trend chart keeps: the last 7 and 30, or all of them. */
private val TREND_FILTERS = listOf("近7期" to 7, "近30期" to 30, "全部" to Int.MAX_VALUE)

/**
 * A rating trend of a product or topic: the ratings' counts as columns and their average score as
 * a line, from the producer's model (its ChartData, else its column series), with the keys of the
 * two series and the filters of how many periods to show (onSelectedPeriod gets the count).
 */
@Composable
fun RatingTrendChart(
    modelProducer: CartesianChartModelProducer,
    modifier: Modifier = Modifier,
    scrollable: Boolean = true,
    zoomable: Boolean = false,
    startAtMax: Boolean = false,
    showHorizontalMarker: Boolean = true,
    showVerticalMarker: Boolean = true,
    showLine: Boolean = true,
    hideEarlyPoints7Days: Boolean = false,
    primaryYAxisTitle: String = "",
    secondaryYAxisTitle: String = "",
    colorsProvider: RatingChartColors,
    onSelectedPeriod: (Int) -> Unit = {},
) {
    // -1 means no filter is chosen, so no chip is highlighted before the first tap. The choice is
    // remembered only in this composition and resets when the chart leaves it.
    var selected by remember { mutableIntStateOf(-1) }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // A tap hands the chip's count to onSelectedPeriod: 7 for the first chip, 30 for the
            // second. The last chip hands Int.MAX_VALUE, which ChartData.takeLast would treat as
            // every period.
            TREND_FILTERS.forEachIndexed { i, (label, count) ->
                Text(label, fontSize = 12.sp,
                    color = if (i == selected) colorsProvider.scoreColor else colorsProvider.secondaryTextColor,
                    modifier = Modifier
                        .background(if (i == selected) colorsProvider.selectedBackground else Color.Transparent, RoundedCornerShape(12.dp))
                        .clickable {
                            // The highlight is set before the callback, so it shows even if the
                            // caller does not react.
                            selected = i
                            onSelectedPeriod(count)
                        }
                        .padding(horizontal = 10.dp, vertical = 4.dp))
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(primaryYAxisTitle, color = colorsProvider.countColor, fontSize = 11.sp)
            // With showLine off, the score title is dropped and ChartCanvas is also told to hide
            // the score line.
            if (showLine) Text(secondaryYAxisTitle, color = colorsProvider.scoreColor, fontSize = 11.sp)
        }
        Box(Modifier.fillMaxWidth().height(160.dp), contentAlignment = Alignment.Center) {
            val data = rememberChartData(modelProducer)
            // isAnimating is passed as false, so trend charts always appear at full height without
            // growing.
            if (data != null && data.hasData()) ChartCanvas(data, colorsProvider, !showLine, false)
        }
    }
}

/** The product rating trend chart under the names of its screen (RatingTrendChart). */
object RatingChart2 {
    @Composable
    fun RatingChart(
        modelProducer: CartesianChartModelProducer,
        modifierWithPaddings: Modifier = Modifier,
        visibleLine: Boolean = true,
        isEmpty: Boolean = false,
        visibleMarkLabel: Boolean = false,
        captureEnabled: Boolean = false,
        showROText: Boolean = false,
        showXLabel: Boolean = true,
        showYLabel: Boolean = false,
        yAxisValueFormatterTitle: String = "",
        valueFormatterTitle: String = "",
        ichartColors: RatingChartColors,
        onSelectFilterTime: (Int) -> Unit = {},
    ) {
        // An empty chart returns before rememberChartData, so no registration with the producer is
        // made.
        if (isEmpty) {
            Box(modifierWithPaddings.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                Text("暂无评分趋势", color = ichartColors.secondaryTextColor, fontSize = 12.sp)
            }
            return
        }
        // Only visibleLine, the two titles, the colours and the filter callback are passed on;
        // RatingTrendChart's other options keep their defaults.
        RatingTrendChart(modelProducer, modifierWithPaddings, showLine = visibleLine,
            primaryYAxisTitle = yAxisValueFormatterTitle, secondaryYAxisTitle = valueFormatterTitle,
            colorsProvider = ichartColors, onSelectedPeriod = onSelectFilterTime)
    }
}
