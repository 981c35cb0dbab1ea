/*
 * Draws small round icons: each public function passes one symbol to Mark, which fills its parent
 * with an accent-coloured circle and centres the symbol on it in white.
 */
package com.braritro.market.view.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.braritro.market.view.goodsRanking.ThemeLocals

/** The icons of the home lists' entries, plain marks on the accent colour. */
object HomeIcons {

    @Composable
    fun recentUpdate() = Mark("↻")

    @Composable
    fun viewMore() = Mark("⋯")

    @Composable
    private fun Mark(text: String) {
        // The icon has no size of its own: fillMaxSize makes the circle as large as its parent, so
        // the caller's container sets the icon's size.
        Box(Modifier.fillMaxSize().background(ThemeLocals.current.accentColor, CircleShape), contentAlignment = Alignment.Center) {
            Text(text, color = Color.White, fontSize = 20.sp)
        }
    }
}
