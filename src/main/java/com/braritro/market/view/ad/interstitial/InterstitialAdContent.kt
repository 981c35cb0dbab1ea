/*
 * Draws an interstitial ad full screen in Compose: a black backdrop, the ad's picture centred and
 * scaled to fit, and a close label in the top end corner. Both a tap on the picture and a tap on
 * the label run the caller's close. By default close finishes the activity, and AdDialog passes
 * its own dismiss.
 */
package com.braritro.market.view.ad.interstitial

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.InterstitialAd

/** An interstitial ad: its picture (a tap opens its url and closes the ad) and a close button; close ends the ad's page or dialog. */
@Composable
fun InterstitialAdContent(activity: Activity, ad: InterstitialAd, close: () -> Unit = activity::finish) {
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        AsyncImage(
            model = ad.pic,
            contentDescription = ad.cardPageName,
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxWidth().align(Alignment.Center).testTag("adPicture").clickable {
                // The click is recorded and the url opened before close runs, which with the
                // default close finishes the activity.
                StatisticHelper.statistic.trackClick(ad.cardPageName)
                ActionManagerCompat.openUrl(activity, ad.url)
                close()
            },
        )
        // Declared after the picture, so the Box draws it on top and it stays tappable.
        Text(
            "关闭",
            color = Color.White,
            modifier = Modifier.align(Alignment.TopEnd).padding(16.dp).testTag("adClose").clickable { close() },
        )
    }
}
