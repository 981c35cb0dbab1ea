package com.braritro.market.view.node.topic.rating

import com.braritro.market.view.chart.ChartData
import com.braritro.market.view.chart.ChartKeys
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.u780
import com.patrykandpatrick.vico.core.cartesian.data.u781
import com.patrykandpatrick.vico.core.cartesian.data.u783
import com.patrykandpatrick.vico.core.cartesian.data.u784

/**
 * Both series and the source ChartData are written inside the same transaction block, so the
 * extras entry under chartDataKey is set together with the series built from it.
 */
internal suspend fun CartesianChartModelProducer.updateSubComboChart(subComboChartData: ChartData) {
    this.ށ { transaction ->
        u784.Ϳ(transaction) { series: u783.u37f_2 -> series.Ԩ(subComboChartData.primarySeries()) }
        u781.Ϳ(transaction) { series: u780.u37f_2 -> series.Ԩ(subComboChartData.secondarySeries()) }
        // Attach the source data to the model's extras
        transaction.ԩ { extras ->
            extras.ԭ(ChartKeys.chartDataKey(), subComboChartData)
        }
    }
}
