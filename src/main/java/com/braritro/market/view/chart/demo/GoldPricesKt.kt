/*
 * Loads the same candlestick series from GoldPriceData into a CartesianChartModelProducer through
 * two private extension functions, each running one transaction.
 */
package com.braritro.market.view.chart.demo

import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.candlestickSeries

private suspend fun CartesianChartModelProducer.updateJetpackComposeGoldPrices() {
  runTransaction { candlestickSeries(
      GoldPriceData.xValues,
      GoldPriceData.opening,
      GoldPriceData.closing,
      GoldPriceData.low,
      GoldPriceData.high,
    ) }
}

private suspend fun CartesianChartModelProducer.updatePreviewGoldPrices() {
  // Passes the arrays in the same order as the function above: x values, opening, closing, low,
  // high.
  runTransaction { candlestickSeries(
      GoldPriceData.xValues,
      GoldPriceData.opening,
      GoldPriceData.closing,
      GoldPriceData.low,
      GoldPriceData.high,
    ) }
}
