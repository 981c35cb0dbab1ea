/*
 * Draws a 15dp by 3dp bar in the theme's secondary colour and the shared indicator shape, raised
 * 6dp from the bottom of the tab row. Its centre slides between the centres of two neighbouring
 * tabs as the pager offset goes from 0 to 1.
 */
package com.braritro.market.view.feedv8.tablayout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp

/** Tab indicators. */
object TabIndicatorRenderer {

    /**
     * The slanted bar under the tabs, following the pager: between the tab of currentPage and the
     * next one by positionOffset.
     */
    @Composable
    fun PagerIndicator(tabPositions: List<TabPosition>, currentPage: Int, positionOffset: Float) {
        // With no tabs there is nothing to measure. This also keeps lastIndex (-1) away from
        // coerceIn, which throws when its range is empty.
        if (tabPositions.isEmpty()) return
        val from = tabPositions[currentPage.coerceIn(0, tabPositions.lastIndex)]
        // On the last page, currentPage + 1 is clamped back to the same tab, so the bar stays
        // still whatever the offset.
        val to = tabPositions[(currentPage + 1).coerceIn(0, tabPositions.lastIndex)]
        // For example, centres at 40dp and 120dp with an offset of 0.25 give 60dp.
        val center = lerp(from.left + from.width / 2, to.left + to.width / 2, positionOffset)
        val width = 15.dp
        // wrapContentSize(BottomStart) pins the bar to the row's bottom-left corner, so x counts
        // from the row's left edge; subtracting half the width centres the bar on center.
        Box(
            Modifier
                .fillMaxWidth()
                .wrapContentSize(Alignment.BottomStart)
                .offset(x = center - width / 2, y = (-6).dp)
                .width(width)
                .height(3.dp)
                .background(MaterialTheme.colors.secondary, CoolapkTabIndicatorShape)
        )
    }
}
