package com.braritro.market.view.photo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import media.PhotoDirectory

class PhotoItemRenderer(
    private val directories: List<PhotoDirectory>,
    private val selected: PhotoDirectory,
    private val onSelect: (PhotoDirectory) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        val directory = directories[index]
        // Compared with equals, so an equal but distinct directory also shows as selected.
        val isSelected = directory == selected
        // The click lambda captures this row's directory, not its index.
        showDirectoryItem(
            directory,
            isSelected
        ) { onSelect(directory) }
    }
}
