/*
 * Composable for the top of the app home: a row with back, title and app-manager entries, a search
 * bar, and a row with the update count when that count is above zero. It holds no state of its
 * own. updateCount is collected from the view model, and each tap goes to its matching callback.
 * The veil colours are used as plain colours here: shimmer for the search text, skeleton for the
 * search bar's background, and circle for the update row's background.
 */
package com.braritro.market.view.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R

/**
 * The head of the app home: back, its title and the app manager, the search bar, and the count of
 * the installed apps that have an update (a tap marks them seen). The veil colours are those of
 * its placeholders.
 */
@Composable
fun AppHomeScreen(
    viewModel: AppHomeViewModel,
    veilCircleColor: Color,
    veilShimmerColor: Color,
    veilSkeletonColor: Color,
    onBackClick: () -> Unit,
    onAppManagerClick: () -> Unit,
    onSearchClick: () -> Unit,
    onUpgradeListClick: () -> Unit,
) {
    // collectAsState makes the screen recompose whenever the view model publishes a new count.
    val updateCount by viewModel.updateCount.collectAsState()
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween) {
            // Back is a plain arrow character, and the padding enlarges its tap area.
            Text("←", fontSize = 20.sp, modifier = Modifier.clickable(onClick = onBackClick).padding(8.dp))
            Text(stringResource(R.string.app_home_title), fontSize = 18.sp)
            Text(stringResource(R.string.app_home_manager), modifier = Modifier.clickable(onClick = onAppManagerClick).padding(8.dp))
        }
        Text(stringResource(R.string.app_home_search), color = veilShimmerColor,
            modifier = Modifier.fillMaxWidth().background(veilSkeletonColor, RoundedCornerShape(16.dp))
                .clickable(onClick = onSearchClick).padding(horizontal = 16.dp, vertical = 8.dp))
        // A count of zero or less hides the row; a count of 3 shows it, with 3 put into the format
        // string.
        if (updateCount > 0) {
            Text(stringResource(R.string.app_home_updates, updateCount),
                modifier = Modifier.fillMaxWidth().background(veilCircleColor)
                    .clickable(onClick = onUpgradeListClick).padding(vertical = 8.dp))
        }
    }
}
