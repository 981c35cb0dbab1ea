/*
 * Returns the uploaded product items by delegating to the activity's resumeUpload helper.
 */
package com.braritro.market.view.anylist

import com.braritro.market.model.ProductAlbumItem

internal suspend fun uploadProductItems(activity: CreateAnythingListActivity): List<ProductAlbumItem> =
    CreateAnythingListActivity.resumeUpload(activity)
