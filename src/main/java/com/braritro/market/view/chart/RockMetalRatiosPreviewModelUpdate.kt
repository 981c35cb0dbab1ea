/*
 * Replaces the model with one line series of RockMetalRatioSeries values, and stores those series
 * keys as a list under LabelListKey.
 */
package com.braritro.market.view.chart

import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries

suspend fun CartesianChartModelProducer.updateRockMetalRatiosPreviewModel() {
    runTransaction {
        lineSeries { series(RockMetalRatioSeries.values) }
        extras { it[LabelListKey] = RockMetalRatioSeries.keys.toList() }
    }
}
