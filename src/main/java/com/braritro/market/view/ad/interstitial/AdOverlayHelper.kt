package com.braritro.market.view.ad.interstitial

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.braritro.market.R
import com.braritro.market.model.InterstitialAd

/** Shows an interstitial ad as a card over a list page, and moves it to the page's top or bottom edge. */
object AdOverlayHelper {

    /** Shows the ad's picture as a small card at the margin's place; a tap runs onAdClick, its close button onClose. */
    fun showCardAd(
        container: ViewGroup,
        ad: InterstitialAd,
        margin: OverlayMargin,
        onClose: () -> Unit,
        onAdClick: () -> Unit,
    ) {
        val composeView = ComposeView(container.context).apply { id = R.id.composeView }
        composeView.setContent {
            Box {
                AsyncImage(
                    model = ad.pic,
                    contentDescription = ad.cardPageName,
                    modifier = Modifier.size(width = 160.dp, height = 90.dp).clickable { onAdClick() },
                )
                Text("×", modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).clickable {
                    container.removeView(composeView)
                    onClose()
                })
            }
        }
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = margin.topMargin
        params.marginStart = margin.marginStart
        container.addView(composeView, if (container is FrameLayout) FrameLayout.LayoutParams(params) else params)
    }

    /** Moves the shown card to the page's edge that gravity names (top or bottom), over the page. */
    fun showOverlayView(container: ViewGroup, composeView: ComposeView, gravity: Int, onClose: () -> Unit) {
        val params = composeView.layoutParams
        if (params is FrameLayout.LayoutParams) {
            params.gravity = if (gravity == Gravity.NO_GRAVITY) Gravity.TOP or Gravity.END else gravity or Gravity.END
            composeView.layoutParams = params
        }
        composeView.visibility = View.VISIBLE
        composeView.bringToFront()
    }
}
