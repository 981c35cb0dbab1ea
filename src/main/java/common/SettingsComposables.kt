/*
 * Hands out composable lambdas for the settings pages. serviceContent renders, inside
 * ProvideTheme, a scrollable padded column with a button and a text line showing the view model's
 * status. The button calls loadStatus, and the text recomposes whenever statusFlow emits.
 */
package common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.braritro.market.view.goodsRanking.ProvideTheme
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.settings.CoolapkServiceViewModel

/** The Compose content of the settings' pages. */
object SettingsComposables {
    /** The service page: the answer of the app's start request (CoolapkServiceViewModel), asked again on a tap. */
    fun serviceContent(): @Composable () -> Unit = {
        ProvideTheme {
            // viewModel() returns the same instance for the current owner across recompositions,
            // so the status outlives them.
            val model: CoolapkServiceViewModel = viewModel()
            // collectAsState without an initial value needs a StateFlow, whose current value is
            // shown before any load finishes.
            val status by model.statusFlow.collectAsState()
            Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState())) {
                Button(onClick = { model.loadStatus() }) { Text("刷新") }
                Text(status, Modifier.padding(top = 12.dp), color = LocalThemeColors.current.textPrimary)
            }
        }
    }
}
