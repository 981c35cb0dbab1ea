package data

import com.braritro.market.view.chart.ChartData

/** A chart with no points (RatingChartMapper.emptyChartData under the name the topic charts use). */
fun emptyChartData(): ChartData = ChartData()
