/*
 * Builds the grid cell for one index: it casts the list entry to MultiSubmitEntrance, gives
 * bounceAlphaAnim a value scaled by index, and hands zoomClick an action bound to that entrance.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class ItemsIndexedContent(
    val items: List<*>,
    val onClick: (MultiSubmitEntrance) -> Unit,
) {

    @Composable
    fun ItemContent(lazyGridItemScope: LazyGridItemScope, index: Int) {
        val item = items[index] as MultiSubmitEntrance
        // Index 4 gives 4 * 30 = 120.
        val modifier = Modifier.bounceAlphaAnim(index * 30)
        val clickAction = remember(onClick, item) { ItemClickAction(onClick, item) }
        entranceCell(
            entrance = item,
            modifier = modifier.zoomClick(clickAction)
        )
    }

}
