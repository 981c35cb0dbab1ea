/*
 * Replaces the model with one line series using explicit x values TemperatureAnomalyX and y values
 * TemperatureAnomalyY, and returns the transaction's result.
 */
package com.braritro.market.view.chart

import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries

suspend fun CartesianChartModelProducer.updateTemperatureAnomaliesModel() =
    runTransaction { lineSeries { series(TemperatureAnomalyX, TemperatureAnomalyY) } }
