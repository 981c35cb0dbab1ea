/*
 * Builds the grid cell for one index, adding offset to the index before scaling by 30 for
 * bounceAlphaAnim; clicks call the callback with that cell's entrance.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class ItemsIndexedContentWithOffset(
    val items: List<*>,
    val offset: Int,
    val onClick: (MultiSubmitEntrance) -> Unit,
) {

    @Composable
    fun ItemContent(lazyGridItemScope: LazyGridItemScope, index: Int) {
        val item = items[index] as MultiSubmitEntrance
        // With offset 6, index 0 gets (6 + 0) * 30 = 180.
        val modifier = Modifier.bounceAlphaAnim((offset + index) * 30)
        // The action is rebuilt only when the callback or the item changes.
        val clickAction = remember(onClick, item) { OffsetItemClickAction(onClick, item) }
        entranceCell(
            entrance = item,
            modifier = modifier.zoomClick(clickAction)
        )
    }

}
