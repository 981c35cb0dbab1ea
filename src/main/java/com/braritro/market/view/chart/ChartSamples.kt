package com.braritro.market.view.chart

/**
 * The sample series that the chart previews show: ratios by label, temperature anomalies by year.
 */
internal object RockMetalRatioSeries {
    private val ratios = linkedMapOf("一月" to 2.4f, "二月" to 1.9f, "三月" to 3.1f, "四月" to 2.7f, "五月" to 3.5f)
    val keys: Set<String> get() = ratios.keys
    val values: Collection<Float> get() = ratios.values
}

internal val TemperatureAnomalyX: List<Int> = (2015..2024).toList()

internal val TemperatureAnomalyY: List<Float> = listOf(0.9f, 1.0f, 0.92f, 0.85f, 0.98f, 1.02f, 0.85f, 0.89f, 1.17f, 1.29f)
