/*
 * Publishes a ChartData as a column-plus-line model through the Vico producer, attaching the data
 * object itself as an extra.
 */
package com.braritro.market.view.chart

import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.columnSeries
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries

/**
 * This is a suspending extension, so it must be called from a coroutine, because runTransaction is
 * itself a suspend call.
 */
private suspend fun CartesianChartModelProducer.updatePortraitLoadingPreview(comboChartData: ChartData) {
    runTransaction {
        columnSeries {
            series(comboChartData.columnValues())
        }

        lineSeries {
            series(comboChartData.lineValues())
        }

        extras {
            it[ChartKeys.chartDataKey] = comboChartData
        }
    }
}
