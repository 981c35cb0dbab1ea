/*
 * Takes (currentPage, targetPage) pairs and sets the view model's index only when currentPage
 * differs from currentIndex and equals targetPage.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class PageChangeCollector(
        private val viewModel: PhotoPreviewViewModel,
        private val currentIndex: State<Int>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(it: Pair<Int, Int>) {
        val (currentPage, targetPage) = it

        // 只有在页面真正改变且稳定时才更新索引
        if (currentPage != currentIndex.value) {
            // E.g. with index 1, (2, 3) is skipped; a later (3, 3) sets 3.
            if (currentPage == targetPage) {
                viewModel.setCurrentIndex(currentPage)
            }
        }
    }
}
