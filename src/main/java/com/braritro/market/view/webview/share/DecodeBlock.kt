/*
 * Decodes the strip that starts at row index × blockHeight into the state; for example, index 2
 * with blockHeight 400 starts at row 800.
 */
package com.braritro.market.view.webview.share

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal suspend fun decodeBlock(
    imagePath: String,
    index: Int,
    blockHeight: Int,
    bitmap: MutableState<Bitmap?>
) {
    bitmap.value = decodeRegionChunk(imagePath, index * blockHeight, blockHeight)
}
