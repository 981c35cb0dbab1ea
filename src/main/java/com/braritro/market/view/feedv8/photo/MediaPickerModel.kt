/*
 * Chooses whether the media picker offers images alone or images and videos.
 */
package com.braritro.market.view.feedv8.photo

enum class MediaPickerModel {
    ImageOnly, ImageOrVideo
}
