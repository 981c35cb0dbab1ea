/*
 * Draws one folder row of a lazy list, highlighting the directory equal to the selected one and
 * reporting taps through onSelect.
 */
package com.braritro.market.view.photo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.braritro.market.media.PhotoDirectory

class PhotoItemRenderer(
    private val directories: List<PhotoDirectory>,
    private val selected: PhotoDirectory,
    private val onSelect: (PhotoDirectory) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val directory = directories[index]
        // == compares with equals, not by reference.
        val isSelected = directory == selected
        DirectoryItem(
            directory,
            isSelected
        ) { onSelect(directory) }
    }
}
