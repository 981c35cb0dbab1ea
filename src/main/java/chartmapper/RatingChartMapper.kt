package chartmapper

import com.braritro.market.model.RatingChart
import com.braritro.market.view.chart.ChartData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Turns a rating chart of the API into the points that the chart screens draw. */
object RatingChartMapper {

    fun toChartData(chart: RatingChart): ChartData {
        val points = chart.xDataList.orEmpty()
        val format = SimpleDateFormat("MM-dd", Locale.CHINA)
        val labels = points.map { it.datelineStr ?: format.format(Date(it.dateline * 1000)) }
        val entries = points.mapIndexed { i, p -> com.braritro.market.view.chart.ChartEntry(labels[i], p.score, p.count) }
        return ChartData(
            labels = labels,
            columnValues = points.map { it.count },
            lineValues = points.map { it.score },
            entries = entries,
            points = entries,
        )
    }

    /** The chart's points, or null when it has none. */
    fun fromRatingChart(chart: RatingChart): ChartData? =
        if (chart.xDataList.isNullOrEmpty()) null else toChartData(chart)

    fun empty(): ChartData = ChartData()

    fun emptyChartData(): ChartData = empty()
}
