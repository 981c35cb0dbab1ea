/*
 * Compresses one image through ImageUploadUtils, always passing 0 as the second argument.
 */
package com.braritro.market.view.anylist

import com.braritro.market.model.ImageUrl
import com.braritro.market.view.feedv8.util.ImageUploadUtils

internal suspend fun compressImage(imageUrl: ImageUrl): ImageUrl =
    ImageUploadUtils.compressImage(imageUrl, 0)
