/*
 * Draws one tab capsule in a horizontal lazy list and marks it selected when its entity url equals
 * the current url. A tap reports the entity, then launches a scroll that centres the tab when its
 * size is known.
 */
package com.braritro.market.view.node.prodcut

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.braritro.market.model.Entity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ProductLinkGoodsTabRenderer(
    private val entities: List<Entity>,
    private val url: String,
    private val onEntityClick: (Entity) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState
) {

    @Composable
    fun LazyItemScope.RenderTab(i: Int) {
        val entity = entities[i]
        val isSelected = this@ProductLinkGoodsTabRenderer.url == entity.url
        // The handler is rebuilt only when one of these keys changes, so each tab keeps a stable
        // lambda across recompositions.
        val onClick: (Entity) -> Unit = remember(onEntityClick, entity, coroutineScope, listState, i) {
            {
                onEntityClick(entity)
                coroutineScope.launch {
                    val itemInfo =
                        listState.layoutInfo.visibleItemsInfo.find { it.index == i }
                    if (itemInfo != null) {
                        val viewportWidth = listState.layoutInfo.viewportSize.width
                        val itemWidth = itemInfo.size
                        // Example: a 1000 px viewport and a 200 px tab give 400; an offset of -400
                        // puts the tab start 400 px in, centred.
                        val itemOffsetToMiddle = (viewportWidth - itemWidth) / 2
                        listState.animateScrollToItem(
                            index = i,
                            scrollOffset = -itemOffsetToMiddle
                        )
                    } else {
                        // An off-screen tab has no measured size, so it is only scrolled to the
                        // start edge.
                        listState.animateScrollToItem(
                            index = i
                        )
                    }
                }

            }
        }
        TabCapsulePublic(
            entity = entity,
            isSelect = isSelected,
            onClick = onClick
        )
    }
}
