/*
 * Builds a ProductAlbumRequest from the view model and the given items, then edits the album
 * through the repository when refreshing or creates it otherwise, returning the repository's
 * Result.
 */
package com.braritro.market.view.anylist

import com.braritro.market.model.ProductAlbum
import com.braritro.market.model.ProductAlbumItem
import com.braritro.market.model.ProductAlbumRequest

internal suspend fun postProductAlbum(
    activity: CreateAnythingListActivity,
    list: List<ProductAlbumItem>,
): Result<ProductAlbum> {
    // Stays null for a new album, so only refresh mode sends an existing id.
    var id: String? = null
    val viewModel = CreateAnythingListActivity.getViewModelOf(activity)
    if (viewModel.isRefreshing) {
        id = viewModel.id
    }
    // Throws if the title is null; a null keyword is sent as an empty string, and ladder mode
    // sends 2 rather than 1.
    val productAlbumRequest = ProductAlbumRequest(
        id,
        viewModel.title!!,
        viewModel.keyword ?: "",
        if (CreateAnythingListActivity.isLadderModeOf(activity)) 2 else 1,
        list
    )
    return if (viewModel.isRefreshing) {
        CreateAnythingListActivity.getAlbumRepositoryOf(activity)
            .editProductAlbum(productAlbumRequest)
    } else {
        CreateAnythingListActivity.getAlbumRepositoryOf(activity)
            .createProductAlbum(productAlbumRequest)
    }
}
