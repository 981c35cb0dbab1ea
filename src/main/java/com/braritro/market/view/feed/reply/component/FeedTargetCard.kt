/*
 * Draws a feed's target as one Compose row: a 40dp logo, then the title with an optional subtitle
 * under it, coloured from ThemeLocals. A tap anywhere on the row passes the target's url to
 * ActionManager.startActivityByUrl.
 */
package com.braritro.market.view.feed.reply.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.FeedTarget
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel
import com.braritro.market.view.goodsRanking.NetworkImage
import com.braritro.market.view.goodsRanking.ThemeLocals

/** The card of what a feed is about (its topic, product or app) under the feed's detail; a tap opens it. */
@Composable
fun FeedTargetCard(modifier: Modifier, target: FeedTarget, @Suppress("UNUSED_PARAMETER") viewModel: FeedDetailV13ViewModel) {
    val context = LocalContext.current
    val colors = ThemeLocals.current
    // clickable comes before padding, so the padded margin is part of the tap area too.
    Row(
        modifier.fillMaxWidth().clickable { ActionManager.startActivityByUrl(context, target.url) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The recommended logo is used whenever it is non-null; otherwise the plain logo.
        NetworkImage(Modifier.size(40.dp), target.recommendLogo ?: target.logo, colors.isDark)
        Spacer(Modifier.width(12.dp))
        Column {
            // A null title still draws an empty Text, while a null subtitle leaves out its line
            // entirely.
            Text(target.title.orEmpty(), color = colors.textPrimary, fontSize = 15.sp)
            target.subTitle?.let { Text(it, color = colors.textSecondary, fontSize = 12.sp) }
        }
    }
}
