/*
 * Stores the image's pixel width and height in the two states, and leaves both unchanged when the
 * size lookup returns null.
 */
package com.braritro.market.view.webview.share

import androidx.compose.runtime.MutableState

internal suspend fun loadImageSize(
    imagePath: String,
    totalWidth: MutableState<Int>,
    totalHeight: MutableState<Int>
) {
    getImageInfo(imagePath)?.let { info ->
        totalWidth.value = info.first
        totalHeight.value = info.second
    }
}
