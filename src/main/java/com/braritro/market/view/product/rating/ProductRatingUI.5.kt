package com.braritro.market.view.product.rating

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.braritro.market.extend.ProductRatingMapper
import com.braritro.market.extend.ProductRatingSummary
import com.braritro.market.model.Product
import com.braritro.market.view.chart.ChartColorsProvider
import com.braritro.market.view.chart.ChartData
import com.braritro.market.view.chart.RatingChart2
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.columnSeries
import chart.RatingChartMapper
import theme.FeedColorHelper

// Maps the current product to its rating summary, or null while no product is loaded.
private fun createRatingSummary(
    model: ProductRatingDetailViewModel,
    entity: State<Product?>
): State<ProductRatingSummary?> {
    return derivedStateOf {
        val product = entity.value
        if (product != null) ProductRatingMapper.map(product, model.isOwner) else null
    }
}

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

@Composable
private fun ProductRatingChartContent(
    chartData: ChartData,
    contentPadding: PaddingValues,
    isOwnerRating: Boolean,
    onClose: () -> Unit,
    onPreviousPage: () -> Unit
) {
    // Taken from the unfiltered chartData, so the close button and labels follow the full data,
    // not the current filter.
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
            // The weight pushes the close button to the row's end.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = if (isOwnerRating) "机主评分趋势" else "全部用户评分趋势",
                    fontWeight = FontWeight.W500
                )
                IconButton(
                    modifier = Modifier.size(13.333.dp),
                    onClick = { onPreviousPage() }
                ) {
                    Icon(Icons.Default.ArrowBack, contentDescription = null)
                }
            }
            if (!isChartEmpty) {
                IconButton(
                    modifier = Modifier.size(18.dp),
                    onClick = { onClose() }
                ) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
        }

        // Set to true by the first filter pick and never reset here; from then on the line series
        // stays hidden.
        var selectedChartValue by remember { mutableStateOf(false) }
        var selectedChartTime by remember { mutableStateOf(-1) }

        // Remembered so the chart keeps one producer across recompositions and the effect below
        // updates it in place.
        val modelProducer = remember { CartesianChartModelProducer() }
        // Only the last selectedChartTime entries are shown once a filter has been picked.
        val selectedChartData = remember(chartData, selectedChartTime) {
            // selectedChartTime starts at -1, so until a filter is picked (a value above 0) the
            // chart is fed empty data, not the full entry list; zero and negative values also land
            // here, which keeps takeLast from ever getting a negative count.
            if (selectedChartTime > 0) {
                // takeLast keeps the newest entries in their order; with 10 entries, a value of 7
                // keeps the last 7, and a value of 20 keeps all 10.
                val filteredEntries = chartData.entries.takeLast(selectedChartTime)
                chartData.copy(entries = filteredEntries)
            } else {
                RatingChartMapper.empty()
            }
        }
        // Keyed on the filtered data, so the producer is refilled only when the data or the filter
        // changes, not on every recomposition.
        LaunchedEffect(selectedChartData) {
            modelProducer.runTransaction {
                columnSeries {
                    // Ratings and counts are built from the same entries in the same order, so
                    // each position pairs one rating with its count.
                    series(
                        selectedChartData.entries.map { it.rating() },
                        selectedChartData.entries.map { it.count() }
                    )
                }
            }
        }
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
