package com.braritro.market.view.product.rating

import com.braritro.market.view.chart.ChartData
import com.braritro.market.view.chart.ChartKeys
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.u784

suspend fun updateChartModel(
    modelProducer: CartesianChartModelProducer,
    subComboChartData: ChartData
) {
    // Both series and the extras entry are set in one transaction, so the chart gets values and
    // chart data together.
    modelProducer.runTransaction {
        u784.Ϳ(this) {
            series(subComboChartData.primaryValues())
        }
        com.patrykandpatrick.vico.core.cartesian.data.u781.Ϳ(this) {
            series(subComboChartData.secondaryValues())
        }

        // Stores the source data under chartDataKey alongside the series.
        extras {
            it.ԭ(ChartKeys.chartDataKey(), subComboChartData)
        }
    }
}
