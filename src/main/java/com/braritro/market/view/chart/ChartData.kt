package com.braritro.market.view.chart

import com.patrykandpatrick.vico.core.common.data.ExtraStore

/**
 * The points of a rating chart in date order: the date label, the number of ratings (the columns)
 * and their average score (the line) of each period.
 */
data class ChartData(
    val labels: List<String> = emptyList(),
    val columnValues: List<Int> = emptyList(),
    val lineValues: List<Float> = emptyList(),
    val entries: List<ChartEntry> = emptyList(),
    val points: List<ChartEntry> = emptyList(),
) {
    fun hasData(): Boolean = columnValues.isNotEmpty()

    fun isEmpty(): Boolean = columnValues.isEmpty() && entries.isEmpty() && points.isEmpty()

    /** A chart of one period only, which has no trend to draw. */
    val isSinglePoint: Boolean get() = maxOf(columnValues.size, points.size) == 1

    fun primaryValues(): List<Int> = columnValues

    fun secondaryValues(): List<Float> = lineValues

    /** The columns' values, as the chart's model updates take them. */
    fun columnValues(): List<Int> = columnValues

    /** The line's values, as the chart's model updates take them. */
    fun lineValues(): List<Float> = lineValues

    /** The primary series of a combined chart: the counts (columns). */
    fun primarySeries(): List<Int> = columnValues

    /** The secondary series of a combined chart: the scores (line). */
    fun secondarySeries(): List<Float> = lineValues

    /** The last [count] periods only, in their order. */
    fun takeLast(count: Int) = ChartData(
        labels.takeLast(count), columnValues.takeLast(count), lineValues.takeLast(count),
        entries.takeLast(count), points.takeLast(count)
    )
}

/** One period of a rating chart: its date label, average score and number of ratings. */
data class ChartEntry(val label: String, val ratingValue: Float, val countValue: Int) {
    fun rating(): Float = ratingValue

    fun count(): Int = countValue
}

/** The keys of what a chart model carries besides its series. */
object ChartKeys {
    /** The ChartData that the series were made from (ChartDataKey). */
    val chartDataKey = ChartDataKey
}

/** The key under which a chart model carries the labels of its x values. */
val LabelListKey = ExtraStore.Key<List<String>>()

/** The key under which a chart model carries the ChartData that its series were made from. */
val ChartDataKey = ExtraStore.Key<ChartData>()
