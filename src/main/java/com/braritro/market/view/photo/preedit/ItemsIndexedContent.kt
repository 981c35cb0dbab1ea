/*
 * Renders one reorderable row of an image list. Each row is keyed by its source URL and can be
 * dragged after a long press, with haptic feedback when the drag starts and ends. The row shows a
 * thumbnail when the shared map holds info for that URL. While a row is being dragged, the view
 * model's loading flag is raised and its measured sizes are cleared, so layout-based size updates
 * pause until the drag ends.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalView
import com.braritro.market.extend.hideKeyboard
import com.braritro.market.model.ImageUrl
import sh.calvin.reorderable.DragGestureDetector
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

internal class ItemsIndexedContent(
    private val images: List<ImageUrl>,
    private val reorderableState: ReorderableLazyListState,
    private val feedback: HapticFeedback,
    private val model: PreEditViewModel,
    private val imageItems: SnapshotStateMap<String, PreEditViewModel.ImagePathInfo>
) {

    /**
     * Must run inside a lazy list item, and index must be a valid position in images, or the
     * lookup throws.
     */
    @Composable
    fun LazyItemScope.renderItem(index: Int) {
        val url = images[index]
        ReorderableItem(
            reorderableState,
            key = url.sourceUrl
        ) { isDragging ->
            Box(
                modifier = Modifier
                    .draggableHandle(
                        onDragStarted = {
                            feedback.performHapticFeedback(
                                HapticFeedbackType.GestureThresholdActivate
                            )
                        },
                        onDragStopped = {
                            feedback.performHapticFeedback(
                                HapticFeedbackType.GestureEnd
                            )
                        },
                        dragGestureDetector = DragGestureDetector.LongPress
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // A row whose URL has no entry in imageItems renders an empty box but stays
                // draggable.
                imageItems[url.sourceUrl]?.let {
                    ImageThumbnail(
                        model = model,
                        index = index,
                        imageItemInfo = it
                    )
                }
            }
            // Read here rather than inside the effect, because composition locals can only be read
            // during composition.
            val view = LocalView.current
            // Restarts whenever isDragging changes. The false branch also runs on first
            // composition, which clears loading.
            LaunchedEffect(isDragging) {
                if (isDragging) {
                    model.loading.value = true
                    model.imageSize.value = null
                    model.previewSize.value = null
                    view.hideKeyboard()
                } else
                    model.loading.value = false
            }
        }
    }
}
