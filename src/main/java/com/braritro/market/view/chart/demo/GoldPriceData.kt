package com.braritro.market.view.chart.demo

/** Sample prices of a week for the candlestick previews: each day's opening, closing, low and high. */
internal object GoldPriceData {
    val xValues: List<Int> = (1..5).toList()
    val opening: List<Float> = listOf(2040f, 2046f, 2038f, 2051f, 2049f)
    val closing: List<Float> = listOf(2046f, 2038f, 2051f, 2049f, 2060f)
    val low: List<Float> = listOf(2035f, 2033f, 2031f, 2045f, 2044f)
    val high: List<Float> = listOf(2050f, 2049f, 2055f, 2058f, 2063f)
}
