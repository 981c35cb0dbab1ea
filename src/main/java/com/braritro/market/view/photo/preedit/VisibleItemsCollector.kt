/*
 * Receives lazy-list layout snapshots and, unless the view model is loading, publishes two
 * size-and-offset pairs: one for item 0 and one for the first image needing a crop. Each pair is
 * null when that item is not visible.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleItemsCollector<T>(
    private val model: PreEditViewModel,
    private val imageItems: State<List<PreEditViewModel.ImagePathInfo>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) = updateVisibleItems(value as LazyListLayoutInfo)

    private fun updateVisibleItems(info: LazyListLayoutInfo) {
        if (!model.loading.value) {
            info.visibleItemsInfo.firstOrNull { it.index == 0 }.apply {
                model.imageSize.value = this?.run { size to offset }
            }
            // If no image needs cropping, index is -1, and the index >= 0 check makes previewSize
            // null.
            val index = imageItems.value.indexOfFirst { it.needsCrop }
            info.visibleItemsInfo
                .firstOrNull { it.index >= 0 && it.index == index }
                .apply {
                    model.previewSize.value = this?.run { size to offset }
                }
        }
    }
}
