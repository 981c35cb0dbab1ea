/*
 * Fills a Vico model producer from one ChartData, drawing the primary series as columns and the
 * secondary series as a line.
 */
package com.braritro.market.view.node.topic.rating

import com.braritro.market.view.chart.ChartData
import com.braritro.market.view.chart.ChartKeys
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.columnSeries
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries

internal suspend fun CartesianChartModelProducer.updateSubComboChart(subComboChartData: ChartData) {
    // Series and extras are all applied inside one transaction, so they reach the model as one
    // update.
    this.runTransaction {
        columnSeries { series(subComboChartData.primarySeries()) }
        lineSeries { series(subComboChartData.secondarySeries()) }
        // Attach the source data to the model's extras
        extras { extras ->
            extras[ChartKeys.chartDataKey] = subComboChartData
        }
    }
}
