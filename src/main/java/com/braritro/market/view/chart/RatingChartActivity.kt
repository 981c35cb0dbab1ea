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

class RatingChartActivity : BaseActivity() {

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
            // With no "type" extra the screen is treated as "product".
            return intent.getStringExtra("type") ?: "product"
        }

        /**
         * Null when the extra is missing or cannot be read as RatingChartPeriods.
         */
        private fun ComponentActivity.resolvePeriods(): RatingChartPeriods? {
            return IntentCompat.getParcelableExtra(
                intent,
                "ratingChartPeriods",
                RatingChartPeriods::class.java
            )
        }
    }

    /**
     * Read lazily, on first use during composition, so the intent is already set.
     */
    private val title by lazy { resolveTitle() }

    private val contentId by lazy { resolveContentId() }

    private val owner by lazy { resolveOwner() }

    private val type by lazy { resolveType() }

    private val periods by lazy { resolvePeriods() }

    override fun onCreate(savedInstanceState: Bundle?) {
        onPreCreate()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        WindowCompat.getInsetsController(window, window.decorView).apply {
            systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
        // Starts true so the chart stays hidden until the listener first reports hidden bars. It
        // is never set back to true, so a swipe that shows the bars does not remove the chart.
        val systemBarsVisible = MutableStateFlow(true)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, windowInsets ->
            if (!windowInsets.isVisible(WindowInsetsCompat.Type.systemBars())) {
                systemBarsVisible.value = false
            }
            // Passes the insets on to the default handling so the decor view still applies them.
            ViewCompat.onApplyWindowInsets(view, windowInsets)
        }
        setContent {
            ThemeLocals.ProvideTheme {
                val isVisible by systemBarsVisible.collectAsState()
                // The chart is only composed once the system bars have been hidden.
                if (!isVisible) {
                    // Keyed on the activity so recompositions reuse the same callback.
                    val onBackClick = remember(this) { { finish() } }
                    ProductChartScreen(
                        title = title,
                        id = contentId,
                        isOwner = owner,
                        contentType = type,
                        ratingChartPeriods = periods,
                        onBackClick = onBackClick
                    )
                }
            }
        }
    }
}
