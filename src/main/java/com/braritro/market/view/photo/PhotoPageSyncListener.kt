package com.braritro.market.view.photo

/** A list of pictures that follows the photo viewer: shows the page that the viewer (source) is at. */
interface PhotoPageSyncListener {
    fun setCurrentPage(source: String, index: Int)
}
