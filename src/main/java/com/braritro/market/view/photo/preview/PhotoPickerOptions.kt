package com.braritro.market.view.photo.preview

/**
 * How the composer's picture picker opens: at most maxPickCount pictures, the one shown first,
 * what the picker does when it is done (action) and whether it goes back to the composer.
 */
data class PhotoPickerOptions(
    val maxPickCount: Int = 9,
    val action: String = "",
    val returnToNewFeed: Boolean = true,
    val currentSelectedPosition: Int = 0,
) {
    /** The same as the picker's settings. */
    fun toPreviewConfig() = PreviewConfig(selectCountLimit = maxPickCount, enableVideo = false, selectedIndex = currentSelectedPosition, source = action, action = action)
}
