/*
 * Opens RatingChartActivity on the ApiServer stub's ratings and reads the chart through
 * ProductChartViewModel. The view model comes from a ViewModelProvider on the activity: if the
 * activity has already made one, the provider returns that instance, otherwise the given factory
 * makes one. A collector kept running in the activity's scope gives chartData a subscriber, and
 * the tests wait first for the periods to load, then for chart data, before switching the period
 * type and reading counts, averages and labels.
 */
package com.braritro.market.view.chart

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.node.ProductNodeTest.waitFor
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import loadstate.ChartPeriodsWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class RatingChartActivityTest {

    @Test
    fun chartShowsTheRatingsOfEachPeriod() {
        ApiServer.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), RatingChartActivity::class.java)
            .putExtra("id", "1").putExtra("title", "星河 X1").putExtra("type", "product")
        val activity = Robolectric.buildActivity(RatingChartActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(activity, ProductChartViewModel.createFactory("1", false, "product", null))
            .get(ProductChartViewModel::class.java)
        // The collector does nothing with the values; it only keeps the flow subscribed while the
        // test reads chartData.value.
        activity.lifecycleScope.launch { viewModel.chartData.collect {} }

        waitFor { viewModel.periods.value is ChartPeriodsWrapper.Success }
        waitFor { viewModel.chartData.value.hasData() }
        // The week of 3 June: three ratings, 8, 10 and 7.
        assertEquals(listOf(3), viewModel.chartData.value.columnValues)
        // The line value is the period's mean score: (8 + 10 + 7) / 3 = 8.33, shown as 8.3.
        assertEquals(listOf(8.3f), viewModel.chartData.value.lineValues)

        viewModel.setPeriodType(PeriodType.DAY)
        waitFor { viewModel.chartData.value.columnValues.size == 2 }
        // By day the same three ratings split two and one: (8 + 10) / 2 = 9 on one day and 7 on
        // the other.
        assertEquals(listOf(2, 1), viewModel.chartData.value.columnValues)
        assertEquals(listOf(9f, 7f), viewModel.chartData.value.lineValues)
    }

    @Test
    fun aMonthReadsAsItsFirstDayInTheDevicesZone() {
        // start returns the server, so the test can add its own rating to the productRatings
        // collection before the activity loads.
        val server = ApiServer.start()
        val rating = JsonObject()
        rating.addProperty("productId", "4")
        rating.addProperty("uid", "1001")
        rating.addProperty("score", 8)
        // The dateline is epoch seconds for noon on 1 March in the system zone, so the rating
        // falls in March whatever zone the test runs in.
        rating.addProperty("dateline", LocalDate.of(2024, 3, 1).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond())
        server.collection("productRatings").add(rating)
        val intent = Intent(RuntimeEnvironment.getApplication(), RatingChartActivity::class.java)
            .putExtra("id", "4").putExtra("title", "Product 4").putExtra("type", "product")
        val activity = Robolectric.buildActivity(RatingChartActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(activity, ProductChartViewModel.createFactory("4", false, "product", null))
            .get(ProductChartViewModel::class.java)
        activity.lifecycleScope.launch { viewModel.chartData.collect {} }
        waitFor { viewModel.periods.value is ChartPeriodsWrapper.Success }

        viewModel.setPeriodType(PeriodType.MONTH)
        // The month period is labelled by its first day as month-day, here "03-01".
        waitFor { viewModel.chartData.value.labels == listOf("03-01") }
        assertEquals(listOf("03-01"), viewModel.chartData.value.labels)
    }
}
