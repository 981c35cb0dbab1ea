/*
 * Shows a full-screen rating chart for one item, using the intent's extras for title, id, owner
 * flag, type and optional periods. RatingChartActivity hides the system bars first and composes
 * ProductChartScreen only after the window reports them hidden. ProductChartScreen wraps
 * ProductChartContent in a Scaffold. The content gets a ProductChartViewModel built from those
 * extras, collects its periods, period type and chart data flows, and pushes each new chart data
 * object into a Vico model producer. Local toggles for the count and score series feed
 * RatingChart2 along with the loading and data flags, and period changes go back to the view
 * model.
 */
package com.braritro.market.view.chart

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.goodsRanking.ThemeLocals
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.union
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldDefaults
import androidx.compose.material.Text
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.braritro.market.R
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.main.utils.excludeSides
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.columnSeries
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries
import uistate.isLoading

/**
 * Reads its arguments lazily from the launching intent, so the extras are resolved on first use
 * inside composition, after onCreate has run.
 */
class RatingChartActivity : BaseActivity() {

    /**
     * Each resolver is a private extension on ComponentActivity and falls back to a fixed default
     * when the extra is absent, so the screen never receives null strings.
     */
    companion object {

        private fun ComponentActivity.resolveTitle(): String {
            return intent.getStringExtra("title") ?: ""
        }

        private fun ComponentActivity.resolveContentId(): String {
            return intent.getStringExtra("id") ?: ""
        }

        private fun ComponentActivity.resolveOwner(): Boolean {
            return intent.getBooleanExtra("owner", false)
        }

        private fun ComponentActivity.resolveType(): String {
            // A missing type defaults to "product", which matches the default of
            // ProductChartScreen's contentId parameter.
            return intent.getStringExtra("type") ?: "product"
        }

        /**
         * Returns null when the extra is absent or is not a RatingChartPeriods, and that null is
         * passed unchanged to the view model factory.
         */
        private fun ComponentActivity.resolvePeriods(): RatingChartPeriods? {
            return IntentCompat.getParcelableExtra(
                intent,
                "ratingChartPeriods",
                RatingChartPeriods::class.java
            )
        }
    }

    private val title by lazy { resolveTitle() }

    private val contentId by lazy { resolveContentId() }

    private val owner by lazy { resolveOwner() }

    private val type by lazy { resolveType() }

    private val periods by lazy { resolvePeriods() }

    /**
     * The order matters: onPreCreate runs before super.onCreate, and the bars are hidden before
     * setContent, so the insets listener can report the hidden state that gates composition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onPreCreate()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // On a swipe from the edge the bars come back briefly and then hide again by themselves,
        // instead of staying shown.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
        // This flag is local to onCreate and only ever changes from true to false, so once the
        // chart appears it stays composed even if a swipe later reveals the bars.
        val systemBarsVisible = MutableStateFlow(true)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, windowInsets ->
            if (!windowInsets.isVisible(WindowInsetsCompat.Type.systemBars())) {
                systemBarsVisible.value = false
            }
            // Forwards the insets to the view's default handling so that the listener does not
            // swallow them.
            ViewCompat.onApplyWindowInsets(view, windowInsets)
        }
        setContent {
            ThemeLocals.Provide {
                val isVisible by systemBarsVisible.collectAsState()
                // The chart is only composed once the system bars have been hidden.
                if (!isVisible) {
                    // Keyed on the activity so that recompositions reuse the same close callback
                    // instance.
                    val onBackClick = remember(this) { { finish() } }
                    // The type extra goes into the contentId parameter, while the id extra is
                    // passed as id.
                    ProductChartScreen(
                        title = title,
                        id = contentId,
                        isOwner = owner,
                        contentId = type,
                        periods = periods,
                        onNavigationClick = onBackClick
                    )
                }
            }
        }
    }
}

@Composable
fun ProductChartScreen(
    title: String,
    id: String,
    isOwner: Boolean,
    contentId: String = "product",
    periods: RatingChartPeriods? = null,
    onNavigationClick: () -> Unit = {}
) {
    val themeColors = LocalThemeColors.current

    // The Scaffold's own top bar comes from ChartAppBar, while the content draws a second row with
    // the title and close button. The Scaffold padding is applied only to the chart column.
    Scaffold(
        contentWindowInsets = ScaffoldDefaults.contentWindowInsets,
        topBar = { ChartAppBar.topBar() },
        backgroundColor = themeColors.background,
        contentColor = themeColors.textPrimary
    ) { paddingValues ->
        ProductChartContent(id, isOwner, contentId, periods, title, onNavigationClick, paddingValues)
    }
}
/**
 * Builds the watermark, the title row and the chart. All chart state comes from the view model
 * except the two series toggles, which live in composition and reset when it leaves.
 */
@Composable
private fun ProductChartContent(
    id: String,
    isOwner: Boolean,
    contentId: String,
    periods: RatingChartPeriods?,
    title: String,
    onNavigationClick: () -> Unit,
    paddingValues: PaddingValues
) {
    // viewModel returns the existing instance for the current store owner if there is one, so the
    // factory arguments matter only the first time, and changed arguments on recomposition are
    // ignored.
    val viewModel: ProductChartViewModel = viewModel(
        factory = ProductChartViewModel.createFactory(
            id, isOwner, contentId, periods, 
        )
    )

    val themeColors = LocalThemeColors.current

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn first inside the Box, so the centred trophy sits behind the column as a faint
        // watermark. It is tinted with low-alpha white on dark themes and low-alpha black on light
        // ones.
        Image(
            painterResource(R.drawable.trophy_fill), null,
            modifier = Modifier.align(Alignment.Center),
            colorFilter = ColorFilter.tint(
                Color(
                    if (themeColors.isDark) 0x0DFFFFFF
                    else 0x0D000000
                )
            )
        )

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header row is at least 56dp tall. It is padded by the horizontal app bar insets
            // merged with 16dp top and bottom, then by 16dp on each side.
            Row(
                Modifier
                    .defaultMinSize(minHeight = 56.dp)
                    .windowInsetsPadding(
                        AppBarDefaults.topAppBarWindowInsets
                            .only(WindowInsetsSides.Horizontal)
                            .union(WindowInsets(top = 16.dp, bottom = 16.dp))
                    )
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            )
            {
                // Weight 1 lets the title take all the width that is left, which pushes the close
                // button to the end.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    ProvideTextStyle(MaterialTheme.typography.h6) {
                        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                            Text(title)
                        }
                    }
                }

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    IconButton(onClick = onNavigationClick, modifier = Modifier.size(24.dp)) {
                        ChartAppBar.navigationIcon()
                    }
                }
            }

            Column(
                modifier = Modifier.padding(paddingValues.excludeSides(1))
            ) {
                HorizontalDivider(thickness = 1.dp, color = themeColors.divider)

                // Remembered so that the same producer, and the chart bound to it, survive
                // recompositions.
                val producer = remember { CartesianChartModelProducer() }

                val periods by viewModel.periods.collectAsState()
                val periodType by viewModel.periodType.collectAsState()
                val comboChartData by viewModel.chartData.collectAsState()

                // Both series start visible. These flags are local to composition and are not
                // saved in the view model.
                var showCount by remember { mutableStateOf(true) }
                var showScore by remember { mutableStateOf(true) }

                // Loading is judged from the periods state, not from the chart data.
                val isLoading = periods.isLoading()
                val chartVisible = comboChartData.hasData()

                // Restarts whenever the chart data object changes, cancelling any transaction
                // still running for the previous value.
                LaunchedEffect(comboChartData) {
                    // Each transaction replaces the whole model: the line values, the column
                    // values, and the data object itself in the extras under ChartDataKey.
                    producer.runTransaction {
                        lineSeries {
                            series(comboChartData.lineValues)
                        }

                        columnSeries {
                            series(comboChartData.columnValues)
                        }

                        extras {
                            it[ChartDataKey] = comboChartData
                        }
                    }
                }

                // Every button and capsule flag requires that nothing is loading and that there is
                // no chart data. Each label flag is true while loading, when data exists, or when
                // the other series is enabled.
                RatingChart2(
                    modelProducer = producer,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    chartLoading = isLoading,
                    isAnimating = !isLoading && chartVisible,
                    scoreHidden = !isLoading && !chartVisible && showCount,
                    scoreButtonVisible = !isLoading && !chartVisible && showScore,
                    countButtonVisible = !isLoading && !chartVisible,
                    countCapsuleVisible = !isLoading && !chartVisible && (showCount || showScore),
                    periodType = periodType,

                    // 0 toggles the count series, 1 toggles the score series; at least one stays visible
                    onSelectionChange = { key ->
                        when (key) {

                            // Traced with both series shown: key 0 hides count, and a second key 0
                            // shows it again.
                            0 -> {
                                // Count is the only series left, so the tap is ignored.
                                if (showCount && !showScore) return@RatingChart2
                                showCount = !showCount
                            }

                            1 -> {
                                // Toggles score unless score is the only visible series. For
                                // example, with count hidden and score shown, key 1 leaves score
                                // shown.
                                if (!showScore || showCount) showScore = !showScore
                            }
                        }
                    },

                    onPeriodChange = viewModel::setPeriodType,
                    countLabelVisible = isLoading || chartVisible || showScore,
                    countLabel = if (isOwner) "机主点评人数" else "全部用户点评人数",
                    scoreLabelVisible = isLoading || chartVisible || showCount,
                    scoreLabel = if (isOwner) "机主评分" else "全部用户评分",
                    colors = RatingChartDefaults.colors(themeColors)
                )

            }
        }
    }

}
