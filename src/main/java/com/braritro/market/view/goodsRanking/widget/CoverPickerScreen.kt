/*
 * Shows the cover that the view model's savedCover flow holds, at 21:9 with rounded corners, over
 * two outlined buttons and one full-width button. Each button only calls the view model: one calls
 * checkOrGenerateCover, one calls pickCoverImage, and the last passes the shown cover to setCover.
 * The screen keeps no state of its own, so any new cover appears only when the view model puts it
 * into savedCover.
 */
package com.braritro.market.view.goodsRanking.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.braritro.market.R
import com.braritro.market.view.goodsRanking.CoolapkLocalImage
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.goodsRanking.ThemeLocals

/**
 * The cover picker of a goods ranking: the chosen cover (a generated pattern at first), another
 * generated one, a picture of the user's (cropped to 21:9), and the button that takes the cover.
 */
@Composable
fun CoverPickerScreen(viewModel: RankingCoverPickerViewModel) {
    // Everything is laid out inside ThemeLocals.Provide, so LocalThemeColors.current below reads
    // the colors that it provides.
    ThemeLocals.Provide {
        val context = LocalContext.current
        // Collected as state, so each new value of savedCover recomposes the image and the take
        // button.
        val cover by viewModel.savedCover.collectAsState()
        Column(
            Modifier.fillMaxSize().background(LocalThemeColors.current.background).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // An empty cover string is turned into null, so the image shows the placeholder
            // drawable until a cover exists.
            CoolapkLocalImage(
                Modifier.fillMaxWidth().aspectRatio(21f / 9f).clip(RoundedCornerShape(8.dp)),
                cover.ifEmpty { null },
                R.drawable.ic_image_placeholder_64dp,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Passes the context and true to the view model; the screen shows whatever cover
                // comes back through savedCover.
                OutlinedButton(onClick = { viewModel.checkOrGenerateCover(context, true) }) {
                    Text(context.getString(R.string.goods_ranking_cover_generate))
                }
                OutlinedButton(onClick = { viewModel.pickCoverImage(context) }) {
                    Text(context.getString(R.string.goods_ranking_cover_pick))
                }
            }
            // A tap while the cover is still empty does nothing, so setCover only ever gets a
            // non-empty cover.
            Button(onClick = { if (cover.isNotEmpty()) viewModel.setCover(cover) }, Modifier.fillMaxWidth()) {
                Text(context.getString(R.string.goods_ranking_cover_use))
            }
        }
    }
}
