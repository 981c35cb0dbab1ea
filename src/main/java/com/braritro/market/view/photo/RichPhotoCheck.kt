/*
 * Suspends while the view model validates the photo's source URL and discards the validation
 * result.
 */
package com.braritro.market.view.photo

import android.content.Context

import com.braritro.market.view.photo.preview.RichPhotoData

internal suspend fun checkRichPhoto(
    model: PhotoPickerViewModel,
    context: Context,
    richPhoto: RichPhotoData
) {
    model.validatePhoto(context, richPhoto.sourceUrl)
}
