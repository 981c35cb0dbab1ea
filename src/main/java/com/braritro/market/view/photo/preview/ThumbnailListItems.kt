/*
 * Renders each thumbnail entry as a reorderable PhotoThumbnail, highlighted when its index equals
 * thumbnailIndex, followed by a spacer. The item comes from urls but the spacer checks
 * thumbnailUrls, so both lists must match in order and size.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp

import com.braritro.market.model.ImageUrl

import sh.calvin.reorderable.DragGestureDetector
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

class ThumbnailListItems(
    private val urls: List<ImageUrl>,
    private val reorderState: ReorderableLazyListState,
    private val haptic: HapticFeedback,
    private val viewModel: PhotoPreviewViewModel,
    private val thumbnailIndex: State<Int>,
    private val thumbnailUrls: State<List<ImageUrl>>,
) {
    @Composable
    fun LazyItemScope.ThumbnailListItem(i: Int) {
        val item = urls[i]
        // The key must stay unique per item so the drag state follows the right thumbnail as items
        // move.
        ReorderableItem(reorderState, key = item.sourceUrl) { _ ->
            val isSelected = i == thumbnailIndex.value

            // Dragging starts only after a long press; haptic feedback fires at drag start and at
            // drag end.
            PhotoThumbnail(
                Modifier.draggableHandle(
                    onDragStarted = {
                        haptic.performHapticFeedback(
                            HapticFeedbackType.GestureThresholdActivate
                        )
                    },
                    onDragStopped = {
                        haptic.performHapticFeedback(HapticFeedbackType.GestureEnd)
                    },
                    dragGestureDetector = DragGestureDetector.LongPress
                ),
                item,
                isSelected,
                i,
                viewModel
            )
        }
        // The last item gets a 12 dp trailing gap and the others get 8 dp; e.g. with 5 URLs, index
        // 4 gets 12.
        if (i == thumbnailUrls.value.lastIndex) {
            Spacer(modifier = Modifier.width(12.dp))
        } else {
            Spacer(modifier = Modifier.width(8.dp))
        }
    }
}
