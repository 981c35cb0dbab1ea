/*
 * Asks getImageInfo for the image's size and copies the width and height into the given states.
 * When no size comes back, both states keep their previous values.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.MutableState
import com.braritro.market.view.webview.share.getImageInfo

/**
 * 加载图片尺寸的挂起函数
 */
internal suspend fun loadImageSize(
    imagePath: String,
    imageWidth: MutableState<Int>,
    imageHeight: MutableState<Int>
) {
    val sizePair = getImageInfo(imagePath)
    if (sizePair != null) {
        imageWidth.value = sizePair.first
        imageHeight.value = sizePair.second
    }
}
