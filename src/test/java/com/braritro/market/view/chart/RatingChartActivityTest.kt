package com.braritro.market.view.chart

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.node.ProductNodeTest.waitFor
import kotlinx.coroutines.launch
import loadstate.ChartPeriodsWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
        activity.lifecycleScope.launch { viewModel.chartData.collect {} }

        waitFor { viewModel.periods.value is ChartPeriodsWrapper.Success }
        waitFor { viewModel.chartData.value.hasData() }
        // The week of 3 June: three ratings, 8, 10 and 7.
        assertEquals(listOf(3), viewModel.chartData.value.columnValues)
        assertEquals(listOf(8.3f), viewModel.chartData.value.lineValues)

        viewModel.setPeriodType(PeriodType.DAY)
        waitFor { viewModel.chartData.value.columnValues.size == 2 }
        assertEquals(listOf(2, 1), viewModel.chartData.value.columnValues)
        assertEquals(listOf(9f, 7f), viewModel.chartData.value.lineValues)
    }
}
